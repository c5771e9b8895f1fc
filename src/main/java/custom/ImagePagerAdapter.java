/*
 * Supplies ViewPager pages from two parallel lists: imageIds holds drawable resource ids, and
 * imageTitles holds either "0" or an image URL for the same position. instantiateItem inflates a
 * page, fills its ImageView from the resource or through Universal Image Loader, adds it to the
 * container and returns the view itself as the page key, which isViewFromObject then compares.
 * Tapping an image opens ActivityImageViewWithZoom with extras for that same position.
 */
package custom;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.forobile.ir.alls.android.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import publics.G;

public class ImagePagerAdapter extends PagerAdapter {

    public ArrayList<Integer> imageIds;
    public ArrayList<String> imageTitles;
    /**
     * The constructor always overwrites this default.
     */
    public ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_INSIDE;
    /**
     * Loader settings for URL images: the stub, empty and error drawables cover loading, an empty
     * URI and failure. Results are cached in memory and on disk, and RGB_565 uses 2 bytes per
     * pixel instead of ARGB_8888's 4.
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

    /**
     * Keeps the caller's lists by reference. imageTitles needs an entry for every index below
     * imageIds.size().
     */
    public ImagePagerAdapter(ArrayList<Integer> imageIds, ArrayList<String> ImageTitleList, ImageView.ScaleType scaleType) {
        Log.i("log","imageTitles***:"+ImageTitleList);
        this.imageIds = imageIds;
        this.imageTitles = ImageTitleList;
        this.scaleType = scaleType;
    }

    @Override
    public int getCount() {
        return imageIds.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view.equals(o);
    }

    /**
     * Older overload that takes the container as a View and casts it to ViewPager; it removes the
     * page just as the ViewGroup overload does.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Log.i("log","i1");
        View view = G.layoutInflater.inflate(R.layout.image_viewer_item, null);
        TextView txt_title = (TextView) view.findViewById(R.id.text);
        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        Log.i("log","imageTitles***2:"+imageTitles.get(0));

        imageView.setScaleType(scaleType);

        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i("log","clicked");
                Log.i("log","IMAGE_ID"+imageIds.get(position)+"");
                Log.i("log","IMAGE_LINK"+imageTitles.get(position));
                Intent intent = new Intent(G.currentActivity, ActivityImageViewWithZoom.class);
                // Local image: pass the resource id and an empty link. URL image: pass the URL and
                // an id of 0.
                if (imageTitles.get(position).equals("0")) {
                    intent.putExtra("IMAGE_IS_LINK", false);
                    intent.putExtra("IMAGE_ID", imageIds.get(position));
                    intent.putExtra("IMAGE_LINK", "");
                } else {
                    intent.putExtra("IMAGE_IS_LINK", true);
                    intent.putExtra("IMAGE_LINK", "" + imageTitles.get(position));
                    intent.putExtra("IMAGE_ID", 0);
                }

                G.currentActivity.startActivity(intent);

            }
        });

        // A title of "0" means the image is a local resource, otherwise the title is its URL
        if (imageTitles.get(position).equals("0")) {
            imageView.setImageResource(imageIds.get(position));
        } else {
            ImageLoader.getInstance().displayImage(imageTitles.get(position), imageView, options);
        }

        // The page is inflated without a parent, so it has to be added here before it is returned
        // as the key.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
