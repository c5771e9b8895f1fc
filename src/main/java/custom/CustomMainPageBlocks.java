/*
 * Shows up to three tappable image cards, each filled from a JSON object that gives an image link,
 * a click type and a JSON-encoded click value. initializer inflates the layout and finds the cards
 * and images. Each setBlock method loads its image through the shared ImageLoader and installs the
 * card's click listener. setBlocksNumber decides how many cards are visible, and clicks are routed
 * by click type to one of two opener helpers.
 */
package custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.forobile.ir.alls.android.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import helpers.HelperOpenProducts;
import helpers.HelperOpenThings;

import org.json.JSONException;
import org.json.JSONObject;

import publics.G;

public class CustomMainPageBlocks extends LinearLayout {
	private ImageLoader imageLoader ;
	private ImageView imgBlockOne, imgBlockTwo, imgBlockThree ;
	private CardView cardBlockOne, cardBlockTwo, cardBlockThree ;
	/**
	 * Shared by all three cards: a stub drawable while loading, the logo when the link is empty or
	 * loading fails, disk caching, and RGB_565 bitmaps, which take two bytes per pixel instead of
	 * four.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_stub)
			.showImageForEmptyUri(R.drawable.logo_colorfull_256)
			.showImageOnFail(R.drawable.logo_colorfull_256)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();

	public CustomMainPageBlocks(Context context, AttributeSet attributeSet){
		super(context, attributeSet);
		initializer(context);
	}
	public CustomMainPageBlocks(Context context){
		super(context);
		initializer(context);
	}

	public void setBlockOne(JSONObject blockData){

		// All three keys are read before anything changes. A missing key or a clickValue that is
		// not valid JSON throws JSONException, which is only logged, and the card keeps its
		// previous image and click listener.
		try {
			String picLink = blockData.getString("picLink");
			int clickType = blockData.getInt("clickType");
			// clickValue arrives as a string holding JSON, so it is parsed again into its own
			// object, which the click listener captures.
			final JSONObject clickValue = new JSONObject(blockData.getString("clickValue"));

			imageLoader.displayImage(picLink, imgBlockOne, options);
			cardBlockOne.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					clickOnBlockHandle(clickType, clickValue);
				}
			});


		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Same steps as setBlockOne, for the second card.
	 */
	public void setBlockTwo(JSONObject blockData){
		try {
			String picLink = blockData.getString("picLink");
			int clickType = blockData.getInt("clickType");
			final JSONObject clickValue = new JSONObject(blockData.getString("clickValue"));

			imageLoader.displayImage(picLink, imgBlockTwo, options);
			cardBlockTwo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					clickOnBlockHandle(clickType, clickValue);
				}
			});

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Same steps as setBlockOne, for the third card.
	 */
	public void setBlockThree(JSONObject blockData){
		try {
			String picLink = blockData.getString("picLink");
			int clickType = blockData.getInt("clickType");
			final JSONObject clickValue = new JSONObject(blockData.getString("clickValue"));

			imageLoader.displayImage(picLink, imgBlockThree, options);
			cardBlockThree.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					clickOnBlockHandle(clickType, clickValue);
				}
			});

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Click types below 100 go to HelperOpenThings together with the current activity from G; 100
	 * and above go to HelperOpenProducts. For example, type 5 takes the first branch and type 120
	 * the second.
	 */
	private void clickOnBlockHandle(int clickType, JSONObject clickDetails){
		if(clickType < 100)
			HelperOpenThings.openWithTypeCode(G.currentActivity, clickType, clickDetails);
		else{
			HelperOpenProducts.openWithTypeCode(clickType, clickDetails);
		}
	}
	/**
	 * Shows the first number cards in order and hides the rest with GONE, so they take no space;
	 * for example, 2 shows cards one and two. Any number outside 0 to 3 leaves visibility as it
	 * was.
	 */
	public void setBlocksNumber(int number){
		switch (number) {
			case 0 :
				cardBlockOne.setVisibility(View.GONE);
				cardBlockTwo.setVisibility(View.GONE);
				cardBlockThree.setVisibility(View.GONE);

				break ;
			case 1 :
				cardBlockOne.setVisibility(View.VISIBLE);
				cardBlockTwo.setVisibility(View.GONE);
				cardBlockThree.setVisibility(View.GONE);

				break ;
			case 2 :
				cardBlockOne.setVisibility(View.VISIBLE);
				cardBlockTwo.setVisibility(View.VISIBLE);
				cardBlockThree.setVisibility(View.GONE);
				

				break ;
			case 3 :
				cardBlockOne.setVisibility(View.VISIBLE);
				cardBlockTwo.setVisibility(View.VISIBLE);
				cardBlockThree.setVisibility(View.VISIBLE);

				break ;	
			default:
				break ;
		}
	}
	private void initializer(Context context){
		// In the layout editor preview nothing is inflated, and the fields stay null.
		if(isInEditMode()) return ;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.custom_main_page_blocks, this);

		// The library's shared loader must be initialized with a configuration before displayImage
		// can be used.
		imageLoader = ImageLoader.getInstance();

		cardBlockOne = (CardView) view.findViewById(R.id.cardBlockOne);
		cardBlockTwo = (CardView) view.findViewById(R.id.cardBlockTwo);
		cardBlockThree = (CardView) view.findViewById(R.id.cardBlockThree);

		imgBlockOne = (ImageView) view.findViewById(R.id.imgBlockOne);
		imgBlockTwo = (ImageView) view.findViewById(R.id.imgBlockTwo);
		imgBlockThree = (ImageView) view.findViewById(R.id.imgBlockThree);

	}
}
