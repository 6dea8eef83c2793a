/*
 * Lets a user draw and edit an open line on a GoogleMap, keeping one MapVertex per corner with no
 * handles. addVertex appends a corner for a tap away from existing markers. selectAt or
 * selectMarker picks a corner and sets dragging, and onTouchUp forwards to dragVertex, which moves
 * the corner only while the touch stays near it. drawPolyline and redraw rebuild every marker and
 * the line from the list, refill points and notify the listener, and getLength and getArea read
 * points from the last draw.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.Point;
import android.view.MotionEvent;

import callhistory.areacalculator.R;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.maps.android.SphericalUtil;

import java.util.ArrayList;

public class PolylineEditor {

    ArrayList<MapVertex> vertices = new ArrayList<>();

    GoogleMap map;
    EditorListener listener;

    boolean dragging = false;
    /**
     * While true, redraw shows no drag icon; dragVertex clears it and resetSelection sets it
     * again.
     */
    boolean selectionHidden = true;

    /**
     * Corner positions from the last draw, read by getLength and getArea.
     */
    ArrayList<LatLng> points = new ArrayList<>();

    Polyline polyline;
    /**
     * Index of the selected corner, or -1.
     */
    int selected = -1;


    public PolylineEditor(GoogleMap map, EditorListener listener) {
        this.map = map;
        vertices.clear();
        this.selected = -1;
        this.dragging = false;
        this.listener = listener;
    }


    public void selectAt(MotionEvent event) {
        final int x = Math.round(event.getX());
        final int y = Math.round(event.getY());

        Point p = new Point(x, y);
        selectAtPoint(p);
    }


    /**
     * Appends a corner at the tap unless the tap lands within the 50 px box of an existing marker,
     * then redraws everything.
     */
    public void addVertex(MotionEvent event) {

        final int x = Math.round(event.getX());
        final int y = Math.round(event.getY());

        Point point = new Point(x, y);
        LatLng geo_pos = map.getProjection().fromScreenLocation(point);


        if (!(hitTest(point))) {

            MapVertex vertex = new MapVertex();
            vertex.position = geo_pos;
            vertex.isMidpoint = false;


            vertices.add(vertex); // 1
            drawPolyline();

        }

    }

    private boolean hitTest(Point point) {
        // check for click close to existing vertex
        for (int i = 0; i < vertices.size(); i++) {

            if (vertices.get(i).marker != null) {
                Point vp = map.getProjection().toScreenLocation(vertices.get(i).marker.getPosition());

                if (PolylineEditor.isNear(point, vp, 50)) {
                    return true;
                }
            }
        }
        return false;
    }



    // Selects marker based on tag
    public void selectMarker(Marker tag, boolean status) {
        // dragging takes status even when no marker matches; selected changes only on an ID match,
        // compared case-insensitively.
        dragging = status;
        if (tag != null) {

            // Find vertex marker based on tag
            for (int i=0; i < vertices.size(); i++) {

                if (vertices.get(i).marker != null) {

                    if (vertices.get(i).marker.getId().equalsIgnoreCase(tag.getId())) {
                        selected = i;

                        return;
                    }

                }
            }

        }
    }


    public void onTouchUp(MotionEvent event) {
        // Forwards to dragVertex only with dragging set and a corner selected; otherwise map
        // gestures are switched back on.
        if (dragging && selected != -1) {
            dragVertex(event);
        } else {
            setMapScrollEnabled(true);
        }
    }



    /**
     * The corner jumps to the touch point itself, with no offset. The check uses the marker's
     * current screen position, so each event must land within 50 px of where the previous one left
     * the corner. A farther touch, or a second pointer, switches map gestures back on and leaves
     * the corner where it is.
     */
    public void dragVertex(MotionEvent event) {
        final int x = Math.round(event.getX());
        final int y = Math.round(event.getY());
        Point point = new Point(x, y);
        LatLng geo_pos = map.getProjection().fromScreenLocation(point);

        // point proximity radius
        Point pos_p = new Point(point);
        Point vp;

        if(vertices.get(selected).marker==null) {
            return;
        }

        vp = map.getProjection().toScreenLocation((vertices.get(selected).marker.getPosition()));


        if (!(PolylineEditor.isNear(pos_p, vp, 50)) || (event.getPointerCount() >= 2)) {
            // pinching, not dragging point
            setMapScrollEnabled(true); // pinching (moving map) so permit map scroll/zoom
            return;
        }

        // Showing the selection makes redraw draw the selected corner with the drag icon.
        selectionHidden = false;

        setMapScrollEnabled(false); // disable map scroll while dragging marker


        vertices.get(selected).marker.setPosition(geo_pos);
        // The position is read back from the marker, so the stored value matches what the marker
        // holds.
        vertices.get(selected).position = vertices.get(selected).marker.getPosition();

        redraw();
    }


    /**
     * Gives every corner the plain icon, unlike redraw. With an empty list, nothing is drawn or
     * removed and the listener is not called.
     */
    public void drawPolyline() { // INITIAL DRAW
        points.clear();
        clearMarkers();

        int count = vertices.size();
        LatLng geo_pos;

        if (count > 0) {
            for (int i = 0;i<count; i++) {
                geo_pos = vertices.get(i).position;

                vertices.get(i).marker = map.addMarker(new MarkerOptions()
                        .position(geo_pos)
                        .flat(true)
                        .draggable(false)
                        .anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_close)));

                points.add(geo_pos);

            } // end for loop

            PolylineOptions poption = new PolylineOptions();
            poption.addAll(points);
            poption.color(Color.parseColor("#BB2bb4e6"));
            poption.width(4.0f);

            if (polyline != null) {
                polyline.remove();
                polyline = map.addPolyline(poption);
            } else {
                polyline = map.addPolyline(poption);
            }

            listener.updateDisplay();
        }
    } // end draw polyline




    /**
     * Takes each marker off the map; the marker fields keep their references until a draw assigns
     * new markers.
     */
    void clearMarkers() {
        for (int i = 0;i<vertices.size(); i++) {
            if (vertices.get(i).marker != null) {
                vertices.get(i).marker.remove();
            }
        }
    }



    private void redraw() {
        points.clear();
        clearMarkers();

        LatLng coord;


        int count = vertices.size();
        if (count > 0) {
            for (int i = 0;i<count; i++) { // new items

                coord = vertices.get(i).position;
                points.add(coord);


                // The drag icon is anchored at its top centre, so it hangs below the selected
                // corner.
                if (selected==i && !selectionHidden) {
                    vertices.get(selected).marker = map.addMarker(new MarkerOptions()
                            .position(vertices.get(i).position)
                            .flat(true)
                            .draggable(false)
                            .anchor(0.5f, 0.0f)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker)));
                } else {
                    vertices.get(i).marker = map.addMarker(new MarkerOptions()
                            .position(vertices.get(i).position)
                            .flat(true)
                            .draggable(false)
                            .anchor(0.5f, 0.5f)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_close)));
                }

            }

            PolylineOptions poption = new PolylineOptions();
            poption.addAll(points);
            poption.color(Color.parseColor("#BB2bb4e6"));
            poption.width(4.0f);

            if (polyline != null) {
                polyline.remove();
                polyline = map.addPolyline(poption);
            } else {
                polyline = map.addPolyline(poption);
            }

            listener.updateDisplay();
        }// end if
    } // end redraw (for drag)






    /**
     * Sums the great-circle distances in metres between consecutive points, e.g. three points give
     * two segments. A single point gives 0 because the loop never runs.
     */
    public double getLength() {
        double length = 0;

        if (points.size() > 0)
            for (int i=0;i<points.size() -1;i++) {
                length = length + SphericalUtil.computeDistanceBetween(points.get(i), points.get(i+1));
            }
        else
            return 0;

        return length;
    }



    /**
     * An empty list gives 0 without calling SphericalUtil.
     */
    public double getArea() {

        if (points.size() > 0) {
            // The sign of the result depends on the winding order of the points.
            return SphericalUtil.computeSignedArea(points);
        }
        return 0;
    }


    /**
     * Selects the first marker within a 50 px box and sets dragging; a miss clears the selection
     * but leaves dragging as it was.
     */
    private void selectAtPoint(Point pos) {
        for (int i = 0; i < vertices.size(); i++) {
            if (vertices.get(i).marker != null) {
                Point vp = map.getProjection().toScreenLocation(vertices.get(i).marker.getPosition());
                if (PolylineEditor.isNear(pos, vp, 50)) {
                    selected = i;
                    dragging = true;
                    return;
                }
            }
        }
        selected = -1;
    }


    // Enables or disables map scroll and zoom gestures
    private void setMapScrollEnabled(boolean enable) {
        map.getUiSettings().setScrollGesturesEnabled(enable); // drag
        map.getUiSettings().setZoomGesturesEnabled(enable); // zoom
    }



    public static boolean isNear(Point marker1, Point marker2, int hitRadius) {
        if ((marker2.x - hitRadius < marker1.x) && (marker2.x + hitRadius > marker1.x) && (marker2.y - hitRadius < marker1.y) && (marker2.y + hitRadius > marker1.y)) { // in the square box
           return true;
        }
        return false;
    }



    public ArrayList<MapVertex> getVertices() {
        return vertices;
    }

    public void setVertices(ArrayList<MapVertex> v) {
        vertices.clear();
        selected = -1;
        vertices.addAll(v);
        drawPolyline();
    }


    /**
     * Returns false when nothing is selected; otherwise it removes the corner and its marker and
     * redraws before clearing the selection.
     */
    public boolean removeSelected() {
        if (selected==-1) {
            return false;
        }

        if (vertices.get(selected).marker!=null) {
            vertices.get(selected).marker.remove();
        }
        vertices.remove(selected);

        redraw();

        selected = -1;
        return true;
    }


    /**
     * Hides the drag icon but keeps selected, so a later drag can show it again.
     */
    public void resetSelection() {
        selectionHidden = true;
        redraw();
    }


    /**
     * Two corners are the fewest that make a segment.
     */
    public boolean hasMinimumPoints() {
        if (vertices.size()>=2) {
            return true;
        }
        return false;
    }

}
