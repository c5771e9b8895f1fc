/*
 * Shows a zoomable image and, each time it pans or zooms, writes its scroll position, visible
 * rectangle and zoom level into three text views. onCreate binds the views first, and the listener
 * reads them back from the image on every move.
 */
package com.ortiz.touch;

import android.app.Activity;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.widget.TextView;

import com.forobile.ir.alls.android.R;

import java.text.DecimalFormat;

public class SingleTouchImageViewActivity extends Activity {
	private DecimalFormat df;
	private TouchImageView image;
	private TextView scrollPositionTextView;
    private TextView zoomedRectTextView;
    private TextView currentZoomTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_gallery);
		image = (TouchImageView) findViewById(R.id.img);
		scrollPositionTextView = (TextView) findViewById(R.id.scroll_position);
		zoomedRectTextView = (TextView) findViewById(R.id.zoomed_rect);
		currentZoomTextView = (TextView) findViewById(R.id.current_zoom);
		
        // The pattern "#.##" keeps at most two decimals and drops trailing zeros, so 3.14159
        // prints as 3.14 and 2.0 as 2.
        df = new DecimalFormat("#.##");

        // onMove takes no arguments, so each callback asks the image for its current state.
        image.setOnTouchImageViewListener( new TouchImageView.OnTouchImageViewListener() {
			@Override
			public void onMove() {
				PointF point = image.getScrollPosition();
	            RectF rect = image.getZoomedRect();
	            float currentZoom = image.getCurrentZoom();
	            boolean isZoomed = image.isZoomed();
	            scrollPositionTextView.setText("x: " + df.format(point.x) + " y: " + df.format(point.y));
	            zoomedRectTextView.setText("left: " + df.format(rect.left) + " top: " + df.format(rect.top) + "\nright: " + df.format(rect.right) + " bottom: " + df.format(rect.bottom));
	            // The zoom value is concatenated without the formatter, so it shows full float
	            // precision, unlike the coordinates above.
	            currentZoomTextView.setText("getCurrentZoom(): " + currentZoom + " isZoomed(): " + isZoomed);
			}				
		});
	}
}
