/*
 * Full-screen activity that shows one image in a zoomable TouchImageView, with the source chosen
 * from intent extras. A remote link is loaded through Universal Image Loader, with loading, empty
 * and error drawables and memory and disk caching. Otherwise a drawable resource id or a local
 * file path is used. Tapping the image shows a toast with the zoom hint string.
 */
package custom;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.forobile.ir.alls.android.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ortiz.touch.TouchImageView;

import java.io.File;

import publics.ActivityEnhanced;
import publics.G;

public class ActivityImageViewWithZoom extends ActivityEnhanced{


    /**
     * RGB_565 uses two bytes per pixel instead of four and drops alpha. considerExifParams applies
     * the EXIF orientation.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.ic_stub)
            .showImageForEmptyUri(R.drawable.ic_empty)
            .showImageOnFail(R.drawable.ic_error)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();


    @Override
    protected void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView; Android throws if content is
        // already set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_show_image_with_zoom);

        /****************************** Load Intent Values ***************************/



        Bundle bundle = getIntent().getExtras();
        // Defaults: not a link, no resource id (0), an empty link, and "-" as the marker for no
        // file path. Each extra is read only when its key is present.
        boolean imageIsLink = false;
        int imageId = 0;
        String imageLink = "";
        String pathShowImage = "-";
        if (bundle != null) {
            try {
                if(bundle.containsKey("IMAGE_IS_LINK"))
                imageIsLink = bundle.getBoolean("IMAGE_IS_LINK");
                if(bundle.containsKey("IMAGE_LINK"))
                imageLink = bundle.getString("IMAGE_LINK");
                if(bundle.containsKey("IMAGE_ID"))
                imageId = bundle.getInt("IMAGE_ID");
                if(bundle.containsKey("pathShowImage"))
                pathShowImage = bundle.getString("pathShowImage");
            } catch (Exception e) {
            }
        }



        Log.i("log", "imageIsLink:" + imageIsLink);
        Log.i("log", "IMAGE_ID2:" + imageId);
        Log.i("log", "IMAGE_LINK2:" + imageLink);
        TouchImageView imgPictureView = (TouchImageView) findViewById(R.id.imgPictureViewInImageViewWithZoom);
        imgPictureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(G.context,G.context.getString(R.string.zoom_description),Toast.LENGTH_LONG).show();
            }
        });
        try {
            // Priority: a link wins, then a non-zero resource id, then any path other than "-".
            // With none set, the view keeps what the layout gives it. Example: IMAGE_IS_LINK
            // false, IMAGE_ID 0 and a real pathShowImage loads that file.
            if (imageIsLink) {
                ImageLoader.getInstance().displayImage(imageLink, imgPictureView, options);
            } else if(imageId!=0){
                imgPictureView.setImageResource(imageId);
            }else if(!pathShowImage.equals("-")) {
                File f = new File(pathShowImage);
                imgPictureView.setImageURI(Uri.fromFile(f));
            }

        } catch (Exception e) {
           e.printStackTrace();
        }


    }


}
