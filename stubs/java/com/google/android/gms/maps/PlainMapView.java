// Stand-in for the map view of Google Play services' maps: a plain view drawing the markers and the my-location point of a GoogleMap on a Web Mercator projection, reporting taps. No Play services app on this host.
package com.google.android.gms.maps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

@SuppressLint("ViewConstructor")
class PlainMapView extends View {
    private final GoogleMap map;
    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    PlainMapView(Context context, GoogleMap map) {
        super(context);
        this.map = map;
        this.density = context.getResources().getDisplayMetrics().density;
        map.view = this;
    }

    private double worldSize() {
        return 256 * Math.pow(2, map.zoom) * density;
    }

    private static double worldX(LatLng p, double w) {
        return (p.longitude + 180) / 360 * w;
    }

    private static double worldY(LatLng p, double w) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(p.latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * w;
    }

    private PointF toScreen(LatLng p) {
        double w = worldSize();
        return new PointF((float) (getWidth() / 2.0 + worldX(p, w) - worldX(map.target, w)),
                (float) (getHeight() / 2.0 + worldY(p, w) - worldY(map.target, w)));
    }

    private LatLng fromScreen(float x, float y) {
        double w = worldSize();
        double wx = worldX(map.target, w) + x - getWidth() / 2.0;
        double wy = worldY(map.target, w) + y - getHeight() / 2.0;
        double lng = wx / w * 360 - 180;
        lng = ((lng + 180) % 360 + 360) % 360 - 180;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / w))));
        return new LatLng(lat, lng);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFEEEBE3);
        for (Marker m : map.markers) {
            PointF p = toScreen(m.getPosition());
            Bitmap b = m.getIcon() == null ? null : m.getIcon().getBitmap();
            if (b != null) {
                canvas.drawBitmap(b, p.x - b.getWidth() / 2f, p.y - b.getHeight(), null);
            } else {
                paint.setColor(0xFFE53935);
                canvas.drawCircle(p.x, p.y, 8 * density, paint);
            }
        }
        if (map.myLocation != null) {
            PointF p = toScreen(new LatLng(map.myLocation.getLatitude(), map.myLocation.getLongitude()));
            paint.setColor(0xFF1E88E5);
            canvas.drawCircle(p.x, p.y, 7 * density, paint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Drags and pinches do nothing here, unlike the real map, which pans and zooms on them.
        if (event.getActionMasked() != MotionEvent.ACTION_UP) {
            return true;
        }
        Marker hit = null;
        double best = 24 * density;
        for (Marker m : map.markers) {
            PointF p = toScreen(m.getPosition());
            double d = Math.hypot(p.x - event.getX(), p.y - event.getY());
            if (d <= best) {
                best = d;
                hit = m;
            }
        }
        // A tap within 24 dp of a marker fires the info-window listener directly, while the real
        // map first opens the marker's info window and fires that listener only when the window is
        // tapped.
        if (hit != null) {
            if (map.infoWindowClickListener != null) {
                map.infoWindowClickListener.onInfoWindowClick(hit);
            }
        } else if (map.mapClickListener != null) {
            map.mapClickListener.onMapClick(fromScreen(event.getX(), event.getY()));
        }
        return true;
    }
}
