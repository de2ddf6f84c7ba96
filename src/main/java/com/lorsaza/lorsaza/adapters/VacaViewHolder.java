/*
 * Caches the views of one vacancy row so VacaAdapter looks them up once per inflated layout.
 */
package com.lorsaza.lorsaza.adapters;

import android.widget.ImageView;
import android.widget.TextView;

public class VacaViewHolder{
    public TextView txtLocation;
    public TextView txtTitle;
    public ImageView imgFavoSelected;
    public ImageView imgFavoUnselected;
}
