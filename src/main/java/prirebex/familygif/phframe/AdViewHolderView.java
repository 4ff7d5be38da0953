package prirebex.familygif.phframe;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One cell of the ad grids (adview_listitem_exit / adview_listitem_inter): the app's icon and name.
 */
public class AdViewHolderView extends RecyclerView.ViewHolder {
    ImageView appicon;
    TextView appname;

    /**
     * Looks up both views once per cell, so binding a recycled cell needs no further findViewById.
     */
    public AdViewHolderView(View itemView) {
        super(itemView);
        appicon = (ImageView) itemView.findViewById(R.id.appicon);
        appname = (TextView) itemView.findViewById(R.id.appname);
    }
}
