/*
 * Turns an ordered list of colored points into walking-route polylines using the Google Directions
 * web service. fetchDirections posts the work to service.queue. requestRoutesInBatches splits the
 * points into overlapping batches of at most ten, and fetchRouteSegments downloads one route per
 * batch and appends one PolylineOptions per leg to a shared list. That list goes to the callback
 * once the last batch is done. The RouteStore created in init() backs the listener methods, so
 * init() must run before they are used.
 */
package com.jalladex.controller.service;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import app.json.CommonUtils;
import app.json.NullableResultCallback;
import app.location.LocationListener;
import app.route.RouteStore;
import tuple.SimplePair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DirectionsController extends BaseServiceManager
{
    /**
     * Null until init() runs; addRouteListener, removeRouteListener and getRouteStore all depend
     * on it.
     */
    private RouteStore routeStore;

    public DirectionsController(REService service)
    {
        super(service);
    }

    /**
     * Each leg gets its own polyline so it can carry the color of the point it starts from.
     */
    private PolylineOptions createPolylineOptions(int color)
    {
        PolylineOptions polyOpt = new PolylineOptions();
        polyOpt.color(color);

        return polyOpt;
    }

    // Each directions request takes at most 10 points; longer routes are split into batches,
    // each batch starting at the last point of the previous one.
    private void requestRoutesInBatches(NullableResultCallback callback, List<PolylineOptions> polylineOptions, List<SimplePair<LatLng, Integer>> points)
    {
        // With 25 points, p0 to p9 are fetched and the rest becomes [p9, p10 to p24] (16 points).
        // Then p9 to p18 are fetched, leaving [p18 to p24] (7 points), which is fetched last.
        if(points.size() > 10)
        {
            List<SimplePair<LatLng,Integer>> subset = new ArrayList<>();

            for(int i=0;i<10;i++)
            {
                subset.add(points.get(i));
            }

            fetchRouteSegments(polylineOptions, subset);

            // Repeating the batch's last point as the next batch's origin keeps the drawn route
            // joined across batches.
            List<SimplePair<LatLng,Integer>> newList = new ArrayList<>();
            newList.add(subset.get(subset.size()-1));

            // Copies indices 10 to size-1, that is size-10 points after the repeated one.
            for(int i=0;i<points.size()-subset.size();i++)
            {
                newList.add(points.get(i+10));
            }

            requestRoutesInBatches(callback, polylineOptions, newList);
        }
        else
        {
            // With zero or one point no request is made, and the callback receives an empty list.
            fetchRouteSegments(polylineOptions, points);
            // The callback fires once, after the final batch, with the polylines of every batch in
            // order.
            callback.result(polylineOptions);
        }
    }

    private void fetchRouteSegments(List<PolylineOptions> polylineOptions, List<SimplePair<LatLng,Integer>> points)
    {
        // A single point has no route, so no polyline is added.
        if(points.size() < 2)
        {
            return;
        }

        StringBuilder url = new StringBuilder();

        url.append("http://maps.googleapis.com/maps/api/directions/json?");

        SimplePair<LatLng,Integer> point1 = points.get(0);
        PolylineOptions currentLine = createPolylineOptions(point1.getSecond());

        // The first line is added before the download, so it is kept in the list even if the
        // request fails.
        polylineOptions.add(currentLine);

        currentLine.add(new LatLng(point1.getFirst().latitude, point1.getFirst().longitude));

        url.append("origin="+point1.getFirst().latitude+","+point1.getFirst().longitude);
        url.append("&destination="+points.get(points.size()-1).getFirst().latitude+","+points.get(points.size()-1).getFirst().longitude);
        // Middle points become waypoints joined by '|'; for A, B, C, D this gives origin=A,
        // destination=D and waypoints=B|C.
        if(points.size() > 2)
        {
            url.append("&waypoints="+points.get(1).getFirst().latitude+","+points.get(1).getFirst().longitude);

            for(int i=2;i<points.size()-1;i++)
            {
                url.append("|"+points.get(i).getFirst().latitude+","+points.get(i).getFirst().longitude);
            }
        }
        // Alternatives are requested, but only routes[0] is read below.
        url.append("&sensor=false&mode=walking&alternatives=true");

        try
        {
            String str = new String(CommonUtils.downloadBytes(url.toString()));

            JSONObject jsonObj = new JSONObject(str);

            JSONObject route = jsonObj.getJSONArray("routes").getJSONObject(0);
            JSONArray legs = route.getJSONArray("legs");

            for(int i=0;i<legs.length();i++)
            {
                JSONObject leg = legs.getJSONObject(i);
                double startLat = leg.getJSONObject("start_location").getDouble("lat");
                double startLng = leg.getJSONObject("start_location").getDouble("lng");
                double endLat = leg.getJSONObject("end_location").getDouble("lat");
                double endLng = leg.getJSONObject("end_location").getDouble("lng");

                // Each leg contributes its start, every step's start and end, then its end, so the
                // line follows the steps rather than running straight.
                LatLng nextPoint = new LatLng(startLat, startLng);

                currentLine.add(nextPoint);

                if(leg.has("steps"))
                {
                    JSONArray steps = leg.getJSONArray("steps");

                    for(int s=0;s<steps.length();s++)
                    {
                        JSONObject step = steps.getJSONObject(s);
                        double stepLat = step.getJSONObject("start_location").getDouble("lat");
                        double stepLng = step.getJSONObject("start_location").getDouble("lng");

                        nextPoint = new LatLng(stepLat, stepLng);

                        currentLine.add(nextPoint);

                        stepLat = step.getJSONObject("end_location").getDouble("lat");
                        stepLng = step.getJSONObject("end_location").getDouble("lng");

                        nextPoint = new LatLng(stepLat, stepLng);

                        currentLine.add(nextPoint);
                    }
                }

                nextPoint = new LatLng(endLat, endLng);
                currentLine.add(nextPoint);

                // Leg i ends at points[i+1]; with 4 points, legs 0, 1 and 2 end at p1, p2 and p3.
                SimplePair<LatLng,Integer> nextPointPair = points.get(i+1);

                // A new line starts at each waypoint but not at the destination; with 4 points,
                // lines start at p0, p1 and p2.
                if((i+1) < points.size()-1)
                {
                    currentLine = createPolylineOptions(nextPointPair.getSecond());
                    polylineOptions.add(currentLine);
                }

                // For a waypoint this is the first vertex of the new line; for the last leg it
                // appends the destination.
                currentLine.add(new LatLng(nextPointPair.getFirst().latitude, nextPointPair.getFirst().longitude));
            }
        }
        catch(Throwable t)
        {
        	// Download and parse errors are printed and swallowed; the current line keeps whatever
        	// vertices were added so far.
        	t.printStackTrace();
        }

        // The destination is always appended, so after a failure the last line still ends there
        // with a straight segment.
        SimplePair<LatLng,Integer> lastPoint = points.get(points.size()-1);

        currentLine.add(new LatLng(lastPoint.getFirst().latitude, lastPoint.getFirst().longitude));
    }

    @Override
    protected void init()
    {
        routeStore = new RouteStore(service);
    }

    public void fetchDirections(final NullableResultCallback callback, final List<SimplePair<LatLng,Integer>> points)
    {
        // The download runs inside this posted runnable, so fetchDirections returns at once and
        // the callback is invoked from service.queue.
        service.queue.post(new Runnable()
        {
            public void run()
            {
                requestRoutesInBatches(callback, new ArrayList<PolylineOptions>(), points);
            }
        });
    }

    public void addRouteListener(LocationListener l)
    {
        routeStore.addListener(l);
    }

    /**
     * The slot is passed to routeStore unchanged.
     */
    public void removeRouteListener(int slot, LocationListener l)
    {
        routeStore.removeListener(slot, l);
    }

    public RouteStore getRouteStore()
    {
        return routeStore;
    }
}
