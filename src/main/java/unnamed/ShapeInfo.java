package unnamed;

/**
 * Plain holder of a shape's display values. Every field keeps its default, null for the strings
 * and 0 for index and color, until its setter runs. No setter checks its argument.
 */
public class ShapeInfo {
    String label;
    int index;
    int color;
    String perimeterText;
    String distanceText;
    String areaText;
    String unitName;

    public void setLabel(String l) {
        label = l;
    }
    public String getLabel() {
        return label;
    }

    public void setIndex(int i) {
        index = i;
    }
    public int getIndex() {
        return index;
    }

    public void setColor (int c) {
        color = c;
    }
    public int getColor() {
        return color;
    }

    public void setPerimeterText(String text) {
        perimeterText = text;
    }
    public String getPerimeterText() {
        return perimeterText;
    }

    public void setDistanceText(String text) {
        distanceText = text;
    }
    public String getDistanceText() {
        return distanceText;
    }

    public void setAreaText(String text) {
        areaText = text;
    }
    public String getAreaText() {
        return areaText;
    }

    public void setUnitName(String name) {
        unitName = name;
    }
    public String getUnitName() {
        return unitName;
    }
}
