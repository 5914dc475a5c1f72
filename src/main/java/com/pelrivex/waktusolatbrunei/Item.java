/*
 * Holds one launcher entry: a title, an Intent and an icon given as a Drawable, a Bitmap or a
 * resource id. Each constructor sets only its own icon form, so the other two stay null or 0. Only
 * the resource-id constructor fixes isPlugin to false.
 */
package com.pelrivex.waktusolatbrunei;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class Item{
    Drawable draw;
    Bitmap image;
    int icon;
    String title;
    Intent intent;
    Boolean isPlugin;

    public Item(Drawable icon, String title, Intent intent, Boolean isPlugin)
    {
        this.draw = icon;
        this.title = title;
        this.intent = intent;
        this.isPlugin = isPlugin;
    }

    public Item(Bitmap icon, String title, Intent intent, Boolean isPlugin)
    {
        this.image = icon;
        this.title = title;
        this.intent = intent;
        this.isPlugin = isPlugin;
    }

    public Item(int icon, String title, Intent intent)
    {
        this.icon = icon;
        this.title = title;
        this.intent = intent;
        this.isPlugin = false;

    }

    public Bitmap getImage() {
        return image;
    }
    public int getIcon() {
        return icon;
    }
    public Drawable getDrawable() {
        return draw;
    }

    public void setImage(Bitmap icon) {
        this.image = icon;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public Intent getIntent() {return intent;}
    public void setIntent(Intent intent) {this.intent = intent;}

    /**
     * Recycling frees the pixel memory. Afterwards getImage returns null, and a Bitmap obtained
     * from it earlier can no longer be drawn.
     */
    public void clearBitmap() {
        if (image!=null)
        {
            image.recycle();
            image = null;
        }
    }
}
