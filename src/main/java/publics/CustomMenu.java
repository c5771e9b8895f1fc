/*
 * Wraps a DrawerLayout inflated from slide_menu inside a LinearLayout that opens and closes its
 * right-side drawer on demand. menuIsOpen mirrors the drawer state: toggle flips it and moves the
 * drawer, and the drawer listener updates it when a gesture or animation finishes. The container
 * is hidden after each close and shown while the drawer is open. Tapping the container itself
 * toggles the drawer.
 */
package publics;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.forobile.ir.alls.android.R;

public class CustomMenu extends LinearLayout {

    /**
     * The drawer panel whose background setBackColor changes; it stays null in edit mode.
     */
    private View drawerView;
    DrawerLayout linLaySlideMenuContainer;
    boolean menuIsOpen = false;
    boolean once = false;

    public CustomMenu(Context context) {
        super(context);
        initializer(context);
    }

    public CustomMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializer(context);
    }

    public boolean menuIsOpen() {
        return menuIsOpen;
    }

    public void setBackColor(int color) {
        drawerView.setBackgroundColor(color);
    }

    public void toggle() {
        Log.i("log","dd: "+linLaySlideMenuContainer.isDrawerOpen(Gravity.RIGHT));
        Log.i("log","dd1: "+menuIsOpen);

        // Closing through toggle hides the container at once (GONE), while a close finished by the
        // listener leaves it INVISIBLE. Opening makes the container visible before openDrawer,
        // because a drawer inside a GONE container cannot be seen sliding in.
        if(menuIsOpen) {
            menuIsOpen = false;
            linLaySlideMenuContainer.closeDrawer(Gravity.RIGHT);
            linLaySlideMenuContainer.setVisibility(GONE);
        }
        else {
            menuIsOpen = true;
            linLaySlideMenuContainer.setVisibility(VISIBLE);
            linLaySlideMenuContainer.openDrawer(Gravity.RIGHT);
        }

        Log.i("log","ff: "+linLaySlideMenuContainer.isDrawerOpen(Gravity.RIGHT));
        Log.i("log","ff1: "+menuIsOpen);

    }


    private void initializer(Context context) {
        // In the layout editor nothing is inflated, so drawerView and linLaySlideMenuContainer
        // stay null, and toggle or setBackColor would throw there.
        if (isInEditMode()) return;


        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches slide_menu's views as children of this layout.
        View v = li.inflate(R.layout.slide_menu, this);

        linLaySlideMenuContainer = (DrawerLayout) v.findViewById(R.id.linLaySlideMenuContainer);
        drawerView = v.findViewById(R.id.linLaySlideMenuDrawer);
        linLaySlideMenuContainer.setScrimColor(Color.parseColor("#FF00FFFF"));

        linLaySlideMenuContainer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                Log.i("log","open");
                // Keeps menuIsOpen true when the drawer is opened by a gesture rather than by
                // toggle.
                menuIsOpen = true;
                linLaySlideMenuContainer.setVisibility(VISIBLE);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                Log.i("log","close");
                menuIsOpen = false;
                linLaySlideMenuContainer.setVisibility(INVISIBLE);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                Log.i("log","ch: "+newState);
            }
        });

        linLaySlideMenuContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }


}
