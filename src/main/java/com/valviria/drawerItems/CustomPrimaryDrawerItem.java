/*
 * Extends the drawer library's primary item with an optional background colour, set fluently from
 * a colour value or a colour resource and painted onto the item's view after the library has bound
 * it.
 */
package com.valviria.drawerItems;

import com.mikepenz.materialdrawer.holder.ColorHolder;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;

public class CustomPrimaryDrawerItem extends PrimaryDrawerItem {

    /**
     * Stays null until a with-method is called; while null, bindView leaves the background as the
     * library set it.
     */
    private ColorHolder background;

    public CustomPrimaryDrawerItem withBackgroundColor(int color){
        background = ColorHolder.fromColor(color);
        return this;
    }

    public CustomPrimaryDrawerItem withBackgroundRes(int colorRes){
        background = ColorHolder.fromColorRes(colorRes);
        return this;
    }

    @Override
    public void bindView(PrimaryDrawerItem.ViewHolder viewHolder) {
        // The library binds first, so the custom background is applied afterwards and wins over
        // whatever the library painted.
        super.bindView(viewHolder);
        if(this.background != null){
            this.background.applyToBackground(viewHolder.itemView);
        }

    }

}
