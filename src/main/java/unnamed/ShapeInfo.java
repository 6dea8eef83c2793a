/*
 * Plain data holder with one getter and setter per field and no checks. Strings stay null and
 * numbers stay zero until set. One group of fields carries a shape's display values as ready-made
 * text; the other carries a saved measure's row, including its map type, measure type and zoom.
 */
package unnamed;

public class ShapeInfo {
    String label;
    int index;
    int color;
    /**
     * Perimeter, distance and area are kept as formatted text rather than numbers, so any
     * formatting must happen before the setters are called.
     */
    String perimeterText;
    String distanceText;
    String areaText;
    String unitName;

    public void setLabel(String text) {
        label = text;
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

    public void setColor (int value) {
        color = value;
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

    // A saved measure's row: see MeasureDatabase.
    String measureName;
    int mapType;
    int measureType;
    String measureValue;
    String unit;
    String secondaryValue;
    /**
     * The zoom level is stored as a String, unlike mapType and measureType.
     */
    String zoom;

    public void setMeasureName(String name) {
        measureName = name;
    }
    public String getMeasureName() {
        return measureName;
    }

    public void setMapType(int type) {
        mapType = type;
    }
    public int getMapType() {
        return mapType;
    }

    public void setMeasureType(int type) {
        measureType = type;
    }
    public int getMeasureType() {
        return measureType;
    }

    public void setMeasureValue(String value) {
        measureValue = value;
    }
    public String getMeasureValue() {
        return measureValue;
    }

    public void setUnit(String value) {
        unit = value;
    }
    public String getUnit() {
        return unit;
    }

    public void setSecondaryValue(String value) {
        secondaryValue = value;
    }
    public String getSecondaryValue() {
        return secondaryValue;
    }

    public void setZoom(String value) {
        zoom = value;
    }
    public String getZoom() {
        return zoom;
    }
}
