/*
 * Lets a user build and reshape a polygon on a GoogleMap by touch. The shape is kept as one list
 * of MapVertex entries, as built by onTouchDown: corner vertices alternate with midpoint handles,
 * and once there are three corners the list ends with a closing handle between the last corner and
 * vertex 0. The touch handlers (onTouchDown, onTouchUp, splitSelectedMidpoint, selectMarker)
 * change that list and the shared selection state in selected, dragging, moved, hasHit and
 * downX/downY. Then redraw or drawPolygon rebuild every marker and the outline from the list and
 * notify the listener. A drag must first be started by onTouchDown, the only place that sets
 * dragging, before dragVertex moves anything, and getArea reads the outline points from the last
 * draw.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.Log;
import android.view.MotionEvent;

import callhistory.areacalculator.R;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.SphericalUtil;

import java.util.ArrayList;

public class PolygonEditor {

    /**
     * Half-width in pixels of the drag region that hitTest checks while dragging; that region
     * reaches 4 * 42 = 168 px below downY.
     */
    int hitRadius = 42;
    /**
     * As built by onTouchDown, one corner gives [V0], two give [V0, M, V1] and three give [V0, M,
     * V1, M, V2, Mc], with Mc the closing handle. Each further corner adds two entries, so corners
     * sit at even indices and handles at odd ones.
     */
    ArrayList<MapVertex> vertices = new ArrayList<>();

    GoogleMap map;
    EditorListener listener;
    /**
     * Set by hitTest and selectMarker; onTouchUp hands the event to dragVertex only while this is
     * true and a selection exists.
     */
    boolean hasHit = false;

    /**
     * Only onTouchDown sets this true; hitTest clears it when a touch during a drag lands outside
     * the drag region.
     */
    boolean dragging = false;
    boolean enabled = true;

    /**
     * Screen position the drag is measured from: the selected marker's position when the drag
     * starts, then the shifted placement point after each dragVertex step.
     */
    int downX, downY;
    /**
     * Touch position relative to downX/downY, recorded by hitTest and updateDrag.
     */
    int offsetX, offsetY;
    /**
     * True while the touch is in the drag region; dragVertex moves nothing unless both this and
     * dragging are set.
     */
    boolean moved = false;

    /**
     * Outline points from the last draw, one per list entry with handles included; getArea
     * measures these.
     */
    ArrayList<LatLng> points = new ArrayList<>();
    /**
     * Scratch value reused by dragVertex and removeSelected; it shares its name with the midpoint
     * method.
     */
    LatLng midpoint;

    Polygon polygon;
    /**
     * Index into vertices, or -1 for none; it can point at a handle as well as at a corner.
     */
    int selected = -1;


    public PolygonEditor(GoogleMap map, EditorListener listener, Context context) {
        this.map = map;
        vertices.clear();
        this.selected = -1;
        this.hasHit = false;
        this.listener = listener;
    }


    // Turns a selected midpoint handle into a vertex and inserts new midpoints on both sides
    public void splitSelectedMidpoint(MotionEvent event) {
        final float x = event.getX();
        final float y = event.getY();
        final int _x = Math.round(x);
        final int _y = Math.round(y);
        // Refreshes moved and the offsets from this touch before the split, using the same drag
        // region as updateDrag.
        updateDrag(new Point(_x, _y), _x, _y);

        if (selected!= -1) {
            if (vertices.get(selected).isMidpoint) {
                // Closing handle: a new handle is inserted before it, facing the last vertex, and
                // the old handle, which the selection follows, becomes a vertex. A fresh closing
                // handle toward vertex 0 is then appended, so the alternation holds.
                if (selected==vertices.size()-1) { // end handle
                    MapVertex midpoint = new MapVertex();
                    midpoint.position = midpoint(vertices.get(vertices.size()-2).position,vertices.get(vertices.size()-1).position);
                    midpoint.isMidpoint=true;
                    vertices.add(vertices.size()-1, midpoint);
                    selected++;
                    vertices.get(vertices.size()-1).isMidpoint=false;

                    midpoint = new MapVertex();
                    midpoint.position = midpoint(vertices.get(vertices.size()-1).position,vertices.get(0).position);
                    midpoint.isMidpoint=true;
                    vertices.add(midpoint);


                    redraw();
                } else {
                    // Inner handle example: [V0, M, V1, M2, V2, Mc] with selected=1 becomes [V0,
                    // m1, M, m2, V1, M2, V2, Mc]. M becomes a corner at index 2, with new handles
                    // on each side, so the list grows by two and keeps its alternation.
                    MapVertex mid1 = new MapVertex();
                    mid1.position = midpoint(vertices.get(selected-1).position,vertices.get(selected).position);
                    mid1.isMidpoint=true;
                    vertices.add(selected, mid1);

                    // Inserting mid1 at selected pushed the old handle up one place; the increment
                    // keeps the selection on it.
                    selected++;
                    vertices.get(selected).isMidpoint=false; // now a regular vertex

                    MapVertex mid2 = new MapVertex();
                    // selected+1 is the corner that followed the old handle, so mid2 splits the
                    // edge toward that corner.
                    mid2.position = midpoint(vertices.get(selected).position,vertices.get(selected+1).position);
                    mid2.isMidpoint=true;
                    vertices.add(selected+1, mid2);

                    redraw();
                }
            }
        } // is selected



        return;
    } // end split midpoint vertex




    // Adds a vertex at the tapped point, then checks whether a drag of the selected vertex starts
    public void onTouchDown(MotionEvent event) {

        Point point = new Point(Math.round(event.getX()),Math.round(event.getY()));
        // geo_pos feeds the add test below, which is evaluated left to right. hitTest runs only
        // when the tap lies outside the current outline, and it also selects a marker or clears
        // the selection as a side effect, so a tap on a marker selects it instead of adding a
        // corner.
        LatLng geo_pos = map.getProjection().fromScreenLocation(point);


        // Add vertex if not on the polygon, not over a vertex and not dragging
        if (!PolyUtil.containsLocation(geo_pos,points,true) && !hitTest(point) && !dragging) {
            MapVertex midpoint;
            int pos = vertices.size();

            // Second corner: a handle and the corner are appended with no closing handle, giving
            // [V0, M, V1].
            if(vertices.size()==1) { // specialized

                midpoint = new MapVertex();
                midpoint.position = midpoint(vertices.get(pos - 1).position, geo_pos);
                midpoint.isMidpoint = true;
                vertices.add(midpoint); // 2

                MapVertex vertex = new MapVertex(); // 3
                vertex.position = geo_pos;
                vertex.isMidpoint = false;
                vertices.add(vertex);


            } else if(vertices.size()<=0) { // beginning polygon
                MapVertex vertex = new MapVertex();
                vertex.position = geo_pos;
                vertex.isMidpoint = false;
                vertices.add(vertex); // 1
            } else { // make polygon


                // From the third corner on, the old closing handle is dropped first. [V0, M, V1]
                // has none, while [V0, M, V1, M, V2, Mc] loses Mc; then a handle, the corner and a
                // fresh closing handle toward vertex 0 are appended.
                if (vertices.get(pos - 1).isMidpoint) { // remove previous handle
                    if(vertices.get(pos - 1).marker!=null)
                        vertices.get(pos - 1).marker.remove();
                    vertices.remove(pos - 1);
                    pos = vertices.size();
                }

                midpoint = new MapVertex();
                midpoint.position = midpoint(vertices.get(pos - 1).position, geo_pos);
                midpoint.isMidpoint = true;
                vertices.add(midpoint); // 2

                MapVertex vertex = new MapVertex(); // 3
                vertex.position = geo_pos;
                vertex.isMidpoint = false;
                vertices.add(vertex);

                // pos now lies just past the new corner, so pos-1 is that corner.
                pos = vertices.size();

                MapVertex point_handle = new MapVertex();
                point_handle.position = midpoint(vertices.get(pos - 1).position,vertices.get(0).position);
                point_handle.isMidpoint = true;
                vertices.add(point_handle);


            } // end else
            drawPolygon();
        }

        // Hittest vertex handle
        if (selected!=-1) {
            Point p = new Point(point);
            if (vertices.get(selected).marker!=null) {
                Point vp = map.getProjection().toScreenLocation(vertices.get(selected).marker.getPosition());
                // A drag starts only for a single pointer within 100 px of the selected marker,
                // which is wider than the 50 px used to select it.
                if (isNear(p, vp, 100) && event.getPointerCount()<2 && !dragging) {
                    Log.i("  Down point ", "" + p.x);
                    dragging = true;
                    // The drag reference is the marker's screen position, not the touch point.
                    downX = vp.x; // new starting pos
                    downY = vp.y; // new starting pos
                    // Set so that the first dragVertex call moves the vertex without waiting for
                    // updateDrag.
                    moved = true; // immediately update vertex

                    // Redraw swaps the selected corner's icon for the drag marker.
                    redraw();
                }
            }
        }


    } // end touchdown


    /**
     * Selects the first marker within a 50 px box of pos and returns true. With no marker hit and
     * no drag under way, it clears all selection state, redraws and returns false. During a drag
     * it returns true either way: inside the region from downX-42 to downX+42 and from downY to
     * downY+168, it records the offsets and keeps the selection; outside it, it clears the
     * selection and the drag.
     */
    private boolean hitTest(Point pos) {

        // Check for a marker under the point
        for (int i = 0; i<vertices.size(); i++) {

            if (vertices.get(i).marker != null) {
                Point vp = map.getProjection().toScreenLocation(vertices.get(i).marker.getPosition());

                if (isNear(pos, vp, 50)) {
                    selected = i;
                    hasHit = true;
                    return true; // if new vertex selected, return true, has hit
                }
            }
        } // end for loop

        if (!dragging) { // not dragging anything, reset dragging flags
            selected = -1;
            dragging = false;
            moved = false;
            hasHit = false;
            redraw(); // clear dragging points off map marker
            return false;
        }


        // Check relative position X, Y
        if ((downX - hitRadius < pos.x) && (downX + hitRadius > pos.x) && ((downY < pos.y) && (downY + 4 * hitRadius > pos.y))) {
            // inside drag region
            // could be hitting unselected point, or space between points, keep selected because of offset
            offsetX = pos.x - downX;
            offsetY = pos.y - downY;
            return true;
        } else {
            // outside drag region, reset for unselect
            selected = -1;
            dragging = false;
            moved = false;
            hasHit = false;
            redraw(); // clear dragging points off map marker
            return true;

        }
    }


    // Selects marker based on tag
    public void selectMarker(Marker tag, boolean status) {

        // hasHit takes status even when tag is null or matches no marker; selected changes only on
        // a match, found by comparing marker IDs case-insensitively.
        hasHit = status;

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

    } // end selectMarker


    /**
     * Hands the event to dragVertex only when a marker was hit and is still selected; otherwise
     * map scroll and zoom are switched back on.
     */
    public void onTouchUp(MotionEvent event) {
        if (hasHit && selected != -1) {
            dragVertex(event);
        } else {
            setMapScrollEnabled(true);
            return;
        }
    }



    /**
     * While dragging and moved are both set, moves the selected entry to the touch point and
     * recomputes the handles beside it, so each stays at the spherical midpoint of its two
     * corners. Otherwise it switches map gestures back on. It returns at once when the selected
     * entry has no marker.
     */
    public void dragVertex(MotionEvent event) {


        final float x = event.getX();
        final float y = event.getY();

        final int _x = Math.round(x);
        final int _y = Math.round(y);

        if(vertices.get(selected).marker==null) {
            return;
        }

        int pos;
        Point point;


        // Drag handle, single click with moved
        if (dragging && moved) {

            setMapScrollEnabled(false); // disable map scroll while dragging marker


            // The point is placed 50 px left of and 100 px above the finger, so the finger sits
            // below and to the right of the corner it drags.
            final int shiftLeft = 50;
            final int shiftUp = 100;

            point = new Point(_x - shiftLeft, _y - shiftUp);
            LatLng geo_pos = map.getProjection().fromScreenLocation(point);

            vertices.get(selected).marker.setPosition(geo_pos);
            // downX/downY follow the placed point, not the finger.
            downX = point.x; // new starting pos
            downY = point.y; // new starting pos

            // The position is read back from the marker, so the stored value matches what the
            // marker holds.
            vertices.get(selected).position = vertices.get(selected).marker.getPosition();



            pos = vertices.size();

            // With a closing handle, e.g. size 8 [V0, M, V1, M, V2, M, V3, Mc], the corner's two
            // neighbouring handles are recomputed. For V0 these are Mc at pos-1 and the handle at
            // 1; for the last corner at pos-2, they are Mc and the handle before it.
            if (pos > 3) { // update other 2 midpoints

                if (selected == 0) { // update final vertex and 0 vertex
                    midpoint = midpoint(vertices.get(0).position, vertices.get(pos - 2).position);
                    vertices.get(pos-1).position = midpoint;
                    if (vertices.get(pos-1).marker!=null) {
                        vertices.get(pos-1).marker.setPosition(midpoint);
                    }

                    geo_pos = midpoint(vertices.get(0).position, vertices.get(selected + 2).position);
                    vertices.get(selected + 1).position = geo_pos;
                    if (vertices.get(selected + 1).marker!=null) {
                        vertices.get(selected + 1).marker.setPosition(geo_pos);
                    }
                } else if (selected == (pos - 2)) { // update final vertex and 0 vertex
                    midpoint = midpoint(vertices.get(selected).position, vertices.get(0).position);
                    vertices.get(pos-1).position = midpoint;
                    if (vertices.get(pos-1).marker!=null) {
                        vertices.get(pos-1).marker.setPosition(midpoint);
                    }

                    geo_pos = midpoint(vertices.get(selected - 2).position, vertices.get(selected).position);
                    vertices.get(selected-1).position = geo_pos;
                    if (vertices.get(selected - 1).marker!=null) {
                        vertices.get(selected - 1).marker.setPosition(geo_pos);
                    }
                } else {


                    // Inner corner: the handles at selected-1 and selected+1 each span to the
                    // corner two places away.
                    midpoint = midpoint(vertices.get(selected - 2).position, vertices.get(selected).position);
                    vertices.get(selected - 1).position = midpoint;
                    if (vertices.get(selected - 1).marker!=null) {
                        vertices.get(selected - 1).marker.setPosition(midpoint);
                    }

                    if (pos > 3) {
                        geo_pos = midpoint(vertices.get(selected).position, vertices.get(selected + 2).position);
                        vertices.get(selected + 1).position = geo_pos;
                        if (vertices.get(selected + 1).marker!=null) {
                            vertices.get(selected + 1).marker.setPosition(geo_pos);
                        }
                    }

                }
            } else {

                // Two corners, [V0, M, V1] with pos 3: the single handle at index 1 is recomputed
                // from both corners, whichever one moved.
                if (pos > 1) {
                    if (selected == 0) {
                        midpoint = midpoint(vertices.get(0).position, vertices.get(pos-1).position);
                        vertices.get(pos-2).position = midpoint;
                        if (vertices.get(pos-2).marker!=null) {
                            vertices.get(pos-2).marker.setPosition(midpoint);
                        }
                    } else {
                        midpoint = midpoint(vertices.get(pos-1).position, vertices.get(0).position);
                        vertices.get(pos-2).position = midpoint;
                        if (vertices.get(pos-2).marker!=null) {
                            vertices.get(pos-2).marker.setPosition(midpoint);
                        }
                    }
                }
            }

            // Redraw keeps the drag icon on the moved corner because selected and dragging are
            // unchanged.
            redraw();
            return;
        } else {
            setMapScrollEnabled(true); // drag ended so enable scroll
        }

        return;
    }






    /**
     * Builds the markers and the outline from the list with no drag icon. Every entry, handles
     * included, goes into points in list order, so the outline runs through the handles. With
     * three or fewer entries, handles get no marker, so [V0, M, V1] shows only two markers. An
     * empty list draws and removes nothing and does not notify the listener.
     */
    public void drawPolygon() { // INITIAL DRAW
        points.clear();
        clearMarkers();

        int count = vertices.size();
        LatLng geo_pos;

        if (count > 0) {
            for (int i = 0;i<count; i++) {
                geo_pos = vertices.get(i).position;
                points.add(geo_pos);

                if (!((count <= 3) && (vertices.get(i).isMidpoint))) { // skip midpoint handles with 3 or fewer entries

                    if (vertices.get(i).isMidpoint) {
                        vertices.get(i).marker = map.addMarker(new MarkerOptions()
                                .position(vertices.get(i).position)
                                .flat(true)
                                .draggable(false)
                                .anchor(0.5f, 0.5f)
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_close)));
                    } else {
                        vertices.get(i).marker = map.addMarker(new MarkerOptions()
                                .position(vertices.get(i).position)
                                .flat(true)
                                .draggable(false)
                                .anchor(0.5f, 0.5f)
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_close)));

                    }
                } // skip handles

            } // end for loop

            PolygonOptions poption = new PolygonOptions();
            poption.addAll(points);
            // This fill colour differs from the one redraw uses, so the first draw and later
            // redraws look different.
            poption.fillColor(Color.parseColor("#5d05ca"));
            poption.strokeColor(Color.parseColor("#BB2bb4e6"));
            poption.strokeWidth(4.0f);

            // The previous polygon is removed before the new one is added, so only one stays on
            // the map.
            if (polygon != null) {
                polygon.remove();
                polygon = map.addPolygon(poption);
            } else {
                polygon = map.addPolygon(poption);
            }

            listener.updateDisplay();
        }




    } // end draw polygon




    /**
     * Takes each marker off the map; the marker fields keep their references, and the draw loops
     * overwrite them for every entry that gets a new marker.
     */
    void clearMarkers() {
        for (int i = 0;i<vertices.size(); i++) {
            if (vertices.get(i).marker != null) {
                vertices.get(i).marker.remove();
            }
        }
    }



    /**
     * Same rebuild as drawPolygon, except that during a drag the selected corner gets the drag
     * icon anchored at its top centre, so the icon hangs below the point.
     */
    private void redraw() {
        points.clear();
        clearMarkers();
        LatLng geo_pos;
        int count = vertices.size();

        if (count > 0) {
            for (int i = 0;i<count; i++) { // draw lines

                geo_pos = vertices.get(i).position;

                points.add(geo_pos);


                if (!((count <= 3) && (vertices.get(i).isMidpoint))) { // skip midpoint handles with 3 or fewer entries

                    if (vertices.get(i).isMidpoint) {
                        vertices.get(i).marker = map.addMarker(new MarkerOptions()
                                .position(vertices.get(i).position)
                                .flat(true)
                                .draggable(false)
                                .anchor(0.5f, 0.5f)
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_close)));
                    } else {
                        if (selected == i && dragging) {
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
                } // skip handles

            } // end for loop

            PolygonOptions poption = new PolygonOptions();
            poption.addAll(points);
            poption.fillColor(Color.parseColor("#AA2bb4e6"));
            poption.strokeColor(Color.parseColor("#BB2bb4e6"));
            poption.strokeWidth(4.0f);

            if (polygon != null) {
                polygon.remove();
                polygon = map.addPolygon(poption);
            } else {
                polygon = map.addPolygon(poption);
            }

            listener.updateDisplay();
        }
    } // end redraw








    /**
     * Acts only while dragging with a selected marker. A touch in the box from 50 px left to 50 px
     * right of the marker, and from its row down to 400 px below it, sets moved and the offsets
     * from downX/downY. A touch outside that box clears moved, which stops dragVertex from moving
     * the point.
     */
    private void updateDrag(Point point, int x, int y) {
        if (dragging) {


            Point pos_p = new Point(point);
            Point vp;

            Log.i(" offset drag", " "+point.x+" l "+downX);

            if (selected!=-1) {
                if(vertices.get(selected).marker!=null) {
                    vp = map.getProjection().toScreenLocation((vertices.get(selected).marker.getPosition()));
                    if (isNearOffset(pos_p, vp, 50, 100)) {
                        moved = true;
                        Log.i(" offset ", " "+point.x+" l "+downX);
                        offsetX = point.x - downX;
                        offsetY = point.y - downY;
                        return;
                    }
                    else {
                        moved = false;
                    }
                }
            }
        }
        return;
    }



    // Calculate area
    public double getArea() {
        // Area in square metres of the last drawn outline, handles included; with no points drawn
        // yet it returns 0.
        if (points.size() > 0) {
            return SphericalUtil.computeArea(points);
        }
        return 0;
    }



    // Enables or disables map scroll and zoom gestures
    private void setMapScrollEnabled(boolean enable) {
        map.getUiSettings().setScrollGesturesEnabled(enable); // drag
        map.getUiSettings().setZoomGesturesEnabled(enable); // zoom
    }



    /**
     * Returns the spherical midpoint between two points:
     *
     * @param latLng1  the first point.
     * @param latLng2  the second point.
     * @return the spherical mid-point between the two supplied points.
     */
    public LatLng midpoint(LatLng latLng1, LatLng latLng2)
    {
        // Each point becomes a unit vector (x, y, z).
        double x1 = Math.cos(Math.toRadians(latLng1.latitude)) * Math.cos(Math.toRadians(latLng1.longitude));
        double y1 = Math.cos(Math.toRadians(latLng1.latitude)) * Math.sin(Math.toRadians(latLng1.longitude));
        double x2 = Math.cos(Math.toRadians(latLng2.latitude)) * Math.cos(Math.toRadians(latLng2.longitude));
        double y2 = Math.cos(Math.toRadians(latLng2.latitude)) * Math.sin(Math.toRadians(latLng2.longitude));
        double z1 = Math.sin(Math.toRadians(latLng1.latitude));
        double z2 = Math.sin(Math.toRadians(latLng2.latitude));

        // The average of the two unit vectors points toward the midpoint; its length is below 1,
        // but atan2 ignores scale. Example: (0, 0) and (0, 90) give x = 0.5, y = 0.5 and z = 0, so
        // longitude is atan2(0.5, 0.5) = 45 and latitude is atan2(0, 0.707) = 0.
        double x = (x1 + x2)/2;
        double y = (y1 + y2)/2;
        double z = (z1 + z2)/2;

        double longitude = Math.atan2(y, x);
        double hyp = Math.sqrt(x*x + y*y);
        double latitude = Math.atan2(z, hyp);

        return new LatLng(Math.toDegrees(latitude), Math.toDegrees(longitude));
    }


    /**
     * Open square test: marker1 must lie strictly within hitRadius of marker2 on both axes. With
     * radius 50 and marker2 at (100, 100), x and y must each be 51 to 149.
     */
    public static boolean isNear(Point marker1, Point marker2, int hitRadius) {
        if ((marker2.x - hitRadius < marker1.x) && (marker2.x + hitRadius > marker1.x) && (marker2.y - hitRadius < marker1.y) && (marker2.y + hitRadius > marker1.y)) { // in the square box
           return true;
        }
        return false;
    }

    /**
     * Box hanging below marker2: x strictly within hitRadius, and y strictly between marker2.y and
     * marker2.y + 4 * offset. With offset 100, a touch on the marker's own row, or 400 px or more
     * below it, fails.
     */
    public static boolean isNearOffset(Point marker1, Point marker2, int hitRadius, int offset) {
        if ((marker2.x - hitRadius < marker1.x) && (marker2.x + hitRadius > marker1.x) && (marker2.y < marker1.y) && (offset * 4 + marker2.y > marker1.y)) { // in the box below the marker
           return true;
        }
        return false;
    }


    /**
     * Returns the editor's own list, so changes made by the caller alter the shape without a
     * redraw.
     */
    public ArrayList<MapVertex> getVertices() {
        return vertices;
    }

    /**
     * Entries are copied into the existing list after it is cleared, so v must be a different list
     * object or nothing is left to copy. The selection is reset and drawPolygon rebuilds the
     * markers.
     */
    public void setVertices(ArrayList<MapVertex> v) {
        vertices.clear();
        selected = -1;
        vertices.addAll(v);
        drawPolygon();
    }

    /**
     * Deletes the selected corner with the handles that depended on it and returns true. It
     * returns false with no selection or with an index greater than the list size, and the
     * selection ends cleared in every case.
     */
    public boolean removeSelected() {

        int count;

        if (selected!=-1) { // valid selection

            count = vertices.size(); // locations

            if(count>0 && selected <= count) {

                // Two corners or fewer: the entry goes, then each handle, leaving only corners;
                // e.g. [V0, M, V1] minus V1 leaves [V0].
                if (count <= 3) {

                    if (vertices.get(selected).marker!=null) {
                        vertices.get(selected).marker.remove();
                    }
                    vertices.remove(selected);

                    for (int i=0; i<vertices.size(); i++) { // delete handles

                        if (vertices.get(i).isMidpoint) {

                            if (vertices.get(i).marker!=null) {
                                vertices.get(i).marker.remove();
                            }
                            vertices.remove(i);
                        }
                    }

                } else if (count <= 6) {

                    if ((selected)==(count-2)) { // second to last: remove end handle, the point and its preceding midpoint

                        // Example: [V0, M01, V1, M12, V2, Mc] minus V2 leaves [V0, M01, V1], and
                        // M01 already lies between the two corners left. Removing the highest
                        // index first keeps the lower indexes pointing at the same entries.
                        if (vertices.get(count-1).marker!=null) {
                            vertices.get(count-1).marker.remove();
                        }
                        vertices.remove(count-1); // end handle

                        if (vertices.get(selected).marker!=null) {
                            vertices.get(selected).marker.remove();
                        }
                        vertices.remove(selected); // point

                        if (vertices.get(selected-1).marker!=null) {
                            vertices.get(selected-1).marker.remove();
                        }
                        vertices.remove(selected-1); // preceding midpoint

                    } else if ((selected)==0) { // first point: remove end handle, following midpoint and the point

                        // [V0, M01, V1, M12, V2, Mc] minus V0 leaves [V1, M12, V2], whose handle
                        // already lies between the two corners.
                        if (vertices.get(count-1).marker!=null) {
                            vertices.get(count-1).marker.remove();
                        }
                        vertices.remove(count-1); // end handle

                        if (vertices.get(selected+1).marker!=null) {
                            vertices.get(selected+1).marker.remove();
                        }
                        vertices.remove(selected+1); // midpoint

                        if (vertices.get(selected).marker!=null) {
                            vertices.get(selected).marker.remove();
                        }
                        vertices.remove(selected); // 0 point

                    } else { // other point: remove both neighbouring midpoints and the point

                        // Removing the higher index first keeps selected and selected-1 pointing
                        // at V1 and M01.
                        if (vertices.get(selected+1).marker!=null) {
                            vertices.get(selected+1).marker.remove();
                        }
                        vertices.remove(selected+1); // midpoint

                        if (vertices.get(selected).marker!=null) {
                            vertices.get(selected).marker.remove();
                        }
                        vertices.remove(selected); // point

                        if (vertices.get(selected-1).marker!=null) {
                            vertices.get(selected-1).marker.remove();
                        }
                        // The closing handle, between the two points left, takes the midpoint's
                        // place, giving [V0, M, V1].
                        vertices.set(selected-1, vertices.remove(selected+1)); // midpoint

                    }


                } else { // more than 6 entries


                    if ((selected)==(count-2)) { // remove point and handle, keep midpoint

                        // move preceding midpoint between the previous point and the 0 point

                        midpoint = midpoint(vertices.get(selected-2).position, vertices.get(0).position);
                        // Example: size 8 [V0, M, V1, M, V2, M5, V3, Mc] with selected 6. M5 moves
                        // between V2 and V0 and becomes the closing handle once Mc and V3 go,
                        // leaving size 6.
                        vertices.get(selected-1).position = midpoint;
                        if (vertices.get(selected-1).marker!=null) {
                            vertices.get(selected-1).marker.setPosition(midpoint);
                        }

                        if (vertices.get(count-1).marker!=null) {
                            vertices.get(count-1).marker.remove();
                        }
                        vertices.remove(count-1); // final handle

                        if (vertices.get(selected).marker!=null) {
                            vertices.get(selected).marker.remove();
                        }
                        vertices.remove(selected); // delete point


                    } else if ((selected)==0) { // remove 0 point, keep final midpoint

                        // move end handle between the last point and the next point

                        midpoint = midpoint(vertices.get(count-2).position, vertices.get(selected+2).position);
                        // Example: [V0, M, V1, ..., V3, Mc] minus V0. Mc moves between V3 and V1,
                        // then M and V0 are removed, so V1 becomes index 0.
                        vertices.get(count-1).position = midpoint;
                        if (vertices.get(count-1).marker!=null) {
                            vertices.get(count-1).marker.setPosition(midpoint);
                        }

                        if (vertices.get(selected+1).marker!=null) {
                            vertices.get(selected+1).marker.remove();
                        }
                        vertices.remove(selected+1); // midpoint

                        if (vertices.get(selected).marker!=null) {
                            vertices.get(selected).marker.remove();
                        }
                        vertices.remove(selected); // delete point


                    } else { // other point

                        // Inner corner: the handle before it moves between the corners on either
                        // side, then the handle after it and the corner itself are removed.
                        midpoint = midpoint(vertices.get(selected-2).position, vertices.get(selected+2).position);
                        vertices.get(selected-1).position = midpoint;
                        if (vertices.get(selected-1).marker!=null) {
                            vertices.get(selected-1).marker.setPosition(midpoint);
                        }

                        if (vertices.get(selected+1).marker!=null) {
                            vertices.get(selected+1).marker.remove();
                        }
                        vertices.remove(selected+1); // midpoint

                        if (vertices.get(selected).marker!=null) {
                            vertices.get(selected).marker.remove();
                        }
                        vertices.remove(selected); // delete point

                    }

                }

            } else {
                selected = -1;
                return false;
            }

            // With the selection cleared before the redraw, no corner gets the drag icon.
            selected = -1;
            redraw();
            return true;
        } else {
            selected = -1;
            return false;
        }
    } // end remove selected




    /**
     * Redraws the current list with the selection and drag state unchanged.
     */
    public void onTouchEnd(MotionEvent event) {
        enabled = true;
        redraw();
    }



    /**
     * Six entries is the smallest list onTouchDown builds with three corners, [V0, M, V1, M, V2,
     * Mc]; two corners give only three entries.
     */
    public boolean hasMinimumVertices() {
        if (vertices.size() >= 6)
            return true;
        return false;
    }




    public double getPerimeter() {
        return 0.0;
    }



}
