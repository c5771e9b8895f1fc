/*
 * Shows one price entry of a product: its unit, regular and discounted price, discount percent and
 * coin reward. It also has an add and minus stepper that keeps the chosen count in the basket
 * table of an SQLite database. The layout variant is picked once, during construction, from
 * sizeType. setContents must be called next: it stores the product's limits, hides the view and
 * returns false when the price is not available, and otherwise loads the saved count, corrects it
 * through HelperProducts and fills the texts. Each add or minus click changes the count by the
 * step, corrects it, writes it back and then informs the listener or refreshes the basket count.
 */
package custom;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.forobile.ir.alls.android.R;

import helpers.DatabaseHelper;
import helpers.ResizeAnimation;

import java.text.DecimalFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import products.HelperProducts;

import publics.G;

public class CustomProductPriceShow extends LinearLayout {

	/**
	 * Passed to the type constructor to choose the large or small layout; the other constructors
	 * leave sizeType at 0, the small layout.
	 */
	public final static int TYPE_SMALL = 0;
	public final static int TYPE_LARG = 1;
	private TextView  txtOProductPriceShowSmallProductCount, txtOProductPriceShowSmallTomans,
	txtOProductPriceShowSmallUnit, txtOProductPriceShowSmallMainPrice, 
	txtOProductPriceShowSmallOffPrice, txtOProductPriceShowSmallOffPercent,
			txtCoinNumber ;
	private ImageView imgOProductPriceShowSmallAdd,imgCoin ,imgOProductPriceShowSmallMinus, imgOProductPriceShowSmallAddFront ; 
	private LinearLayout linLayAddMinusContainer, linLayProductPriceShowMainLayout ; 
	/**
	 * StockUnitFactor is the product's stock unit factor, which setContents gets as its
	 * productStockUnitFactor argument (callers pass the product's StockUnFac there).
	 */
	private double StockUnitFactor = 1.0, priceUnitFactor = 1.0 ; 
	/**
	 * effectiveStock, priceCountStep and productMaxPurchaseLimit are set by setContents and then
	 * read by every add and minus click; priceCountStep stays 1 until a price is loaded.
	 */
	private int sizeType, productCount, productId, priceId, effectiveStock
			, priceCountStep = 1, productMaxPurchaseLimit, productType = 0, versionOfUi =2;
	/**
	 * When no listener is set, add and minus clicks call HelperProducts.getCountOfBasket(true)
	 * instead.
	 */
	private ProductCountChangedListener listener ;

	public CustomProductPriceShow(Context context, AttributeSet attributeSet){
		super(context, attributeSet);
		initializer(context);
	}
/**
 * @param context
 * @param type CustomProductPriceShow.TYPE_SMALL
 * CustomProductPriceShow.TYPE_LARG
 */
	public CustomProductPriceShow(Context context, int type){
		super(context);
		sizeType  = type ;
		initializer(context);
	}
	public CustomProductPriceShow(Context context){
		super(context);
		initializer(context);

	}
	public void setOnProductCountChangedListener(ProductCountChangedListener listener){
		 this.listener = listener ; 
	}
	/**
	 * Only the field changes; the layout was already inflated in the constructor, so this does not
	 * switch which layout is shown.
	 */
	public void setType(int type){
		sizeType  = type ; 
	}

	/**
	 * in this function we check if the price is available for sell or no, in this function
	 * we set the product contents.
	 * @param priceJsonObj
	 */
	public boolean setContents(int myProductId ,JSONObject priceJsonObj, int productStatus,
			int productMaxPurchaseLimit, int productStock, double productStockUnitFactor, int productReservedPercent, int productType) throws JSONException {
		// The field value is replaced just below by the unFac from the price JSON; the
		// parameter itself is still passed separately to the availability and count checks.
		this.priceUnitFactor = productStockUnitFactor ;
		this.StockUnitFactor = productStockUnitFactor ;
		this.productMaxPurchaseLimit = productMaxPurchaseLimit ; 
		
		// Every key is read with a throwing getter, so a missing or wrongly typed key ends
		// setContents with JSONException after the unit factors have already been stored.
		final int id = priceJsonObj.getInt("id");
		priceJsonObj.getInt("unId");
		this.priceUnitFactor = priceJsonObj.getDouble("unFac");
		String unitTitle = priceJsonObj.getString("unTitle");
		int amount = priceJsonObj.getInt("amount");
		final int disAmount = priceJsonObj.getInt("disAmount");
		final int disPer = priceJsonObj.getInt("disPer");
		final int coin = priceJsonObj.getInt("coin");
		// The step is the amount by which each add or minus click changes the count.
		priceCountStep = priceJsonObj.getInt("step");
		this.productId = myProductId ;
		this.productType = productType ; 
		this.priceId = id ; 
		int effectiveStock ;
		
		// HelperProducts derives the effective stock from the raw stock and the reserved percent;
		// the result is kept in the field for the click handlers.
		effectiveStock = HelperProducts.getProductEffectiveStock(productStock, productReservedPercent);

		this.effectiveStock = effectiveStock ; 
		// Availability depends on the effective stock, the step and both unit factors. When the
		// check fails, the whole layout becomes INVISIBLE, keeping its space, and nothing below
		// runs.
		if( !HelperProducts.getProductAvailablity(effectiveStock,
				priceCountStep, productStockUnitFactor,this.priceUnitFactor)){
            linLayProductPriceShowMainLayout.setVisibility(View.INVISIBLE);
			Log.i("LOG", "setContents:false");
			return false ; 
		}
        /*
            check whether this product has a forced count change or not.
         */
        int[] dataFromDatabse = getCountFromDatabase(id);
        // The saved row gives the count and a flag for an earlier forced change; a flag of 1 tints
        // the layout with a highlight color instead of white.
        productCount = dataFromDatabse[0];
        if(dataFromDatabse[1] == 1)
            linLayProductPriceShowMainLayout.setBackgroundColor(Color.parseColor("#99f74733"));
        else
            linLayProductPriceShowMainLayout.setBackgroundColor(Color.parseColor("#FFFFFFFF"));

		// The stored count is kept so that a correction made below can be detected.
		int countOfDatabase = productCount ;
		/*
			we should check if the current count is correct ? thats all
		 */
		productCount = HelperProducts.makeCorrectCount(false, productCount, this.priceUnitFactor,
				productStockUnitFactor, effectiveStock, productMaxPurchaseLimit, priceCountStep) ;

		// When makeCorrectCount changed the stored count, the new count is written back with
		// haveForcedChange set to 1 and the layout is tinted. The tint therefore shows again on
		// the next load, until a click saves the count with the flag cleared.
		if(countOfDatabase != productCount){
            linLayProductPriceShowMainLayout.setBackgroundColor(Color.parseColor("#99f74733"));
			changeCountInDatabase(true);
		}

		txtOProductPriceShowSmallProductCount.setText(productCount+"");
		// No animation here; the stepper only gets its collapsed or expanded width for the loaded
		// count.
		setAddMinusState(false);

		txtOProductPriceShowSmallUnit.setText(" "+unitTitle);
		// An amount of -1 replaces the price with fixed text and hides the currency label.
		// Otherwise the amount is divided by 10 with integer division and grouped for the default
		// locale; for example, 125000 shows as 12,500 in an English locale.
		if (amount == -1){
			txtOProductPriceShowSmallMainPrice.setText(" تماس بگیرید ");

			txtOProductPriceShowSmallTomans.setVisibility(View.GONE);
		}
		else
			txtOProductPriceShowSmallMainPrice.setText(" "+
					String.format(Locale.getDefault(), 
							"%,d", amount/10)+" ");
		// Equal amounts mean no discount: the discounted text is hidden and the regular price is
		// drawn in black. Otherwise the regular price is struck through and the discounted amount,
		// also divided by 10, is shown beside it.
		if(amount == disAmount){
			txtOProductPriceShowSmallOffPrice.setVisibility(GONE);
            txtOProductPriceShowSmallMainPrice.setTextColor(getResources().getColor(R.color.black_text));
		}
		else{
			txtOProductPriceShowSmallMainPrice.setPaintFlags(
					txtOProductPriceShowSmallMainPrice.getPaintFlags() 
					| Paint.STRIKE_THRU_TEXT_FLAG);
			txtOProductPriceShowSmallOffPrice.setText(" " +
					String.format(Locale.getDefault(), 
							"%,d", disAmount/10));
		}

		final DecimalFormat df = new DecimalFormat("#");


		// Only percents above 1 are shown; 0 or 1 hides the label with INVISIBLE, so the layout
		// keeps its space.
		if(disPer > 1)
			txtOProductPriceShowSmallOffPercent.setText("  - %"+disPer+" ");
		else
			txtOProductPriceShowSmallOffPercent.setVisibility(View.INVISIBLE);

		// Without a coin reward, both the coin number and its icon are hidden.
		if(coin > 0)
			txtCoinNumber.setText(coin+"");
		else{
			txtCoinNumber.setVisibility(INVISIBLE);
			imgCoin.setVisibility(INVISIBLE);
		}
		Log.i("LOG", "setContents:true");
		return true;
	}

	private void initializer(Context context) {
		// Skipped in the layout editor preview, where no view is inflated.
		if (isInEditMode())
			return;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View view = null;

		// sizeType is read only here, so the type must be set before initializer runs; only the
		// type constructor does that.
		if (sizeType == TYPE_LARG) {
			view = inflater.inflate(R.layout.custom_product_price_show_large_v2, this);
		} else if (sizeType == TYPE_SMALL) {
			view = inflater.inflate(R.layout.custom_product_price_show_small_v2, this);
		}

        linLayAddMinusContainer = (LinearLayout) view.findViewById(R.id.linLayAddMinusContainer);
        linLayProductPriceShowMainLayout = (LinearLayout) view.findViewById(R.id.linLayProductPriceShowMainLayout);

		txtOProductPriceShowSmallTomans = (TextView)view.findViewById(R.id.txtOProductPriceShowSmallTomans);
		txtOProductPriceShowSmallTomans.setTypeface(G.tf_fa_b);

		txtOProductPriceShowSmallOffPercent = (TextView)view.findViewById(R.id.txtOProductPriceShowSmallOffPercent);
		txtCoinNumber = (TextView)view.findViewById(R.id.txtCoinNumber);

		txtOProductPriceShowSmallUnit = (TextView)view.findViewById(R.id.txtOProductPriceShowSmallUnit);
        txtOProductPriceShowSmallMainPrice = (TextView)view.findViewById(R.id.txtOProductPriceShowSmallMainPrice);
		txtOProductPriceShowSmallOffPrice = (TextView)view.findViewById(R.id.txtOProductPriceShowSmallOffPrice);
		txtOProductPriceShowSmallProductCount = (TextView)view.findViewById(R.id.txtOProductPriceShowSmallProductCount);

		txtOProductPriceShowSmallOffPercent.setTypeface(G.tf_fa_b);
		txtCoinNumber.setTypeface(G.tf_fa_b);
		txtOProductPriceShowSmallUnit.setTypeface(G.tf_fa_b);

        txtOProductPriceShowSmallMainPrice.setTypeface(G.tf_fa_b);
		txtOProductPriceShowSmallOffPrice.setTypeface(G.tf_fa_b);
		txtOProductPriceShowSmallProductCount.setTypeface(G.tf_fa_b);

		imgCoin = (ImageView)view.findViewById(R.id.imgCoin);
		imgOProductPriceShowSmallAdd = (ImageView)view.findViewById(R.id.imgOProductPriceShowSmallAdd);
		imgOProductPriceShowSmallAddFront = (ImageView)view.findViewById(R.id.imgOProductPriceShowSmallAddFront);
		imgOProductPriceShowSmallMinus = (ImageView)view.findViewById(R.id.imgOProductPriceShowSmallMinus);

		
		// Tapping the add icon or anywhere on the main layout adds one step.
		imgOProductPriceShowSmallAdd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doOnAddbutton() ;
				
			}
		});
        linLayProductPriceShowMainLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doOnAddbutton();
			}
		});
		
		// Example with step 3: a count of 6 becomes 3, then 0, and reaching 0 collapses the
		// stepper with an animation. The helper corrects the lowered count, and any negative
		// result is clamped to 0. The count is saved with the forced flag cleared before the text
		// and the listener are updated.
		imgOProductPriceShowSmallMinus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				productCount -= priceCountStep ;
				productCount = HelperProducts.makeCorrectCount(true, productCount, priceUnitFactor,
						StockUnitFactor, effectiveStock, productMaxPurchaseLimit, priceCountStep) ;
				if(productCount < 0)
					productCount = 0 ; 
				changeCountInDatabase(false);
				txtOProductPriceShowSmallProductCount.setText(productCount+"");
				if(productCount == 0){
					setAddMinusState(true);
				}
                if(listener!=null){
                    listener.onProductCountChanged(productCount);
                }
                else
                    HelperProducts.getCountOfBasket(true);
				
			}
		});
		
	
		// Widths and heights are 0 until the first layout pass. So the stepper's width and its top
		// margin, which equals the percent label's height, are applied in a runnable posted to run
		// after layout.
		txtOProductPriceShowSmallOffPercent.post(new Runnable() {
			@Override
			public void run() {
				FrameLayout.LayoutParams linLayParams = new FrameLayout.LayoutParams(
						linLayAddMinusContainer.getWidth(), FrameLayout.LayoutParams.MATCH_PARENT);
				linLayParams.setMargins(0, txtOProductPriceShowSmallOffPercent.getHeight(), 0, 0);
				linLayAddMinusContainer.setLayoutParams(linLayParams);
				
			}
		});
		
	}
	/**
	 * Raises the count by one step, lets the helper correct it with the stock, limit and step as
	 * arguments, saves it with the forced flag cleared, then updates the stepper. Example with
	 * step 2: from 0 the count becomes 2, which equals the step, so the stepper expands with an
	 * animation; from 2 it becomes 4, and only the non-animated layout is applied.
	 */
	private void doOnAddbutton(){
		productCount += priceCountStep ;
		productCount = HelperProducts.makeCorrectCount(true, productCount, priceUnitFactor,
				StockUnitFactor, effectiveStock, productMaxPurchaseLimit, priceCountStep) ;
		this.changeCountInDatabase(false);

		txtOProductPriceShowSmallProductCount.setText(productCount+"");
		this.setAddMinusState(true);
        if(listener!=null){
            listener.onProductCountChanged(productCount);
        }else
            HelperProducts.getCountOfBasket(true);

	}
	/**
	 * Opens main1.sqlite in G.DIR_DATABASE. If a row for this priceId exists, its count and
	 * haveForcedChange are updated; otherwise a row is inserted with priceId, productId, count and
	 * productType. The insert does not set haveForcedChange, and a count of 0 is kept as a row
	 * rather than removed.
	 */
	private void changeCountInDatabase (boolean forceChangeFlag) {

		SQLiteDatabase db = DatabaseHelper.getInstance().openOrCreateDatabase(G.DIR_DATABASE + "/main1.sqlite", null);

		int count = (int) DatabaseUtils.longForQuery
				(db, "SELECT COUNT(*) FROM basket WHERE priceId ='" + priceId + "'", null);

		if (count > 0) {
			db.execSQL("UPDATE basket SET count = " + productCount +",haveForcedChange = "
					+ (forceChangeFlag ? 1 : 0) + " WHERE priceId = '" + priceId + "'");
		} else {
			db.execSQL("INSERT or replace INTO basket (priceId ,productId ,count, productType) " +
					"VALUES('" + priceId + "', '" + productId + "', '" + productCount +"', '"
					+ productType + "') ");
		}
		DatabaseHelper.getInstance().closeDatabase(db);
	}
	/**
	 * Returns {count, forced flag}, both 0 when no row matches; if several rows share the priceId,
	 * the last one read wins.
	 */
	private int [] getCountFromDatabase(int priceId){

        /*
            the first element shows product count in backet, and the second element shows if this product
            has a forced change ?
         */
        int [] resultToShow = new int[2];
		SQLiteDatabase db = DatabaseHelper.getInstance().openOrCreateDatabase(G.DIR_DATABASE + "/main1.sqlite", null);
		int count = 0 ;
        int haveForcedCountChange = 0 ;

		Cursor c = db.rawQuery("SELECT count,haveForcedChange FROM basket WHERE priceId = '" + priceId
				+ "'", null);

		while (c.moveToNext()) {
			count = c.getInt(c.getColumnIndex("count"));
            haveForcedCountChange = c.getInt(c.getColumnIndex("haveForcedChange"));
		}
		c.close();
		DatabaseHelper.getInstance().closeDatabase(db);

        resultToShow[0] = count ;
        resultToShow[1] = haveForcedCountChange ;
		return resultToShow ;
	}

	/**
	 * Each call first re-applies the container's current width, with the percent label's height as
	 * its top margin.
	 */
	private void setAddMinusState(boolean showAnimation){
		FrameLayout.LayoutParams linLayAddMinusContainerParms = new FrameLayout.
				LayoutParams(linLayAddMinusContainer.getWidth(), LayoutParams.MATCH_PARENT);
		linLayAddMinusContainerParms.setMargins(0, txtOProductPriceShowSmallOffPercent.getHeight(), 0, 0);
		linLayAddMinusContainer.setLayoutParams(linLayAddMinusContainerParms);

		// Only two cases animate. Count 0 shrinks the container from three add-icon widths to 1
		// pixel in 150 ms, hiding the front add icon at the start and the minus icon and count at
		// the end. A count equal to one step grows the container back and fades the front add icon
		// in over 650 ms. Any other count takes the non-animated path.
		if(showAnimation){
			if(productCount == 0){

				ResizeAnimation resizeAnim = new ResizeAnimation(linLayAddMinusContainer, 
						3*imgOProductPriceShowSmallAdd.getWidth(),
						LayoutParams.MATCH_PARENT, 1, LayoutParams.MATCH_PARENT, 150);
				linLayAddMinusContainer.startAnimation(resizeAnim);
				resizeAnim.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						imgOProductPriceShowSmallAddFront.setVisibility(View.GONE);

					}
					@Override
					public void onAnimationRepeat(Animation animation) {

					}
					@Override
					public void onAnimationEnd(Animation animation) {
						imgOProductPriceShowSmallMinus.setVisibility(View.GONE);
						txtOProductPriceShowSmallProductCount.setVisibility(View.GONE);
					}
				});

			}else if(productCount == priceCountStep){
				ResizeAnimation resizeAnim = new 
						ResizeAnimation(linLayAddMinusContainer, 1, LayoutParams.MATCH_PARENT,
								3*imgOProductPriceShowSmallAdd.getWidth(), LayoutParams.MATCH_PARENT, 150);
				linLayAddMinusContainer.startAnimation(resizeAnim);
				resizeAnim.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						imgOProductPriceShowSmallMinus.setVisibility(View.VISIBLE);
						txtOProductPriceShowSmallProductCount.setVisibility(View.VISIBLE);
						imgOProductPriceShowSmallAddFront.setVisibility(View.VISIBLE);

						Animation fadeInAnim = new AlphaAnimation(0, 1);
						fadeInAnim.setDuration(650);
						imgOProductPriceShowSmallAddFront.startAnimation(fadeInAnim);
					}
					@Override
					public void onAnimationRepeat(Animation animation) {}
					@Override
					public void onAnimationEnd(Animation animation) { }
				});
			}else{
				setAddMinusState(false);
			}
		}else{
			// Without animation, count 0 sets a width of 1 pixel and hides the minus icon, the
			// count and the front add icon; any other count wraps the content and shows them.
			if(productCount == 0){
				FrameLayout.LayoutParams linLayAddMinusContainerParms1 = new FrameLayout.
						LayoutParams(1, LayoutParams.MATCH_PARENT);
				linLayAddMinusContainerParms1.setMargins(0, txtOProductPriceShowSmallOffPercent.
						getHeight(), 0, 0);
				linLayAddMinusContainer.setLayoutParams(linLayAddMinusContainerParms1);
				imgOProductPriceShowSmallMinus.setVisibility(View.GONE);
				txtOProductPriceShowSmallProductCount.setVisibility(View.GONE);
				imgOProductPriceShowSmallAddFront.setVisibility(View.GONE);
			}else{
				FrameLayout.LayoutParams linLayAddMinusContainerParms1 = new FrameLayout.
						LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				linLayAddMinusContainerParms1.setMargins(0, txtOProductPriceShowSmallOffPercent.getHeight(), 0, 0);
				linLayAddMinusContainer.setLayoutParams(linLayAddMinusContainerParms1);
				imgOProductPriceShowSmallMinus.setVisibility(View.VISIBLE);
				txtOProductPriceShowSmallProductCount.setVisibility(View.VISIBLE);
				imgOProductPriceShowSmallAddFront.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * Called after every add or minus click with the corrected count; setContents does not call
	 * it.
	 */
	public static interface ProductCountChangedListener{
		void onProductCountChanged(int newCount);
	}
}
