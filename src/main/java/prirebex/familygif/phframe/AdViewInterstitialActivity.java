/*
 * Shows a full-screen list of promoted apps in a four-column grid, with a privacy-policy link and
 * a back area. onCreate prepares an AdMob interstitial when enabled, then bindViews either shows
 * the interstitial ad list AdData already holds or starts AdDataInterstitialFetch. That task posts
 * to getadinterstitial.php in the background, appends parsed entries to that list and calls showAd
 * on the main thread. Tapping a tile reports the click with UpdateCounter and opens the store
 * page. Leaving, through the back area or the Back key, shows the interstitial if it has loaded;
 * otherwise, or once the ad is closed, this screen finishes and TapToStartActivity is started with
 * CLEAR_TOP.
 */
package prirebex.familygif.phframe;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import prirebex.familygif.phframe.TapToStartActivity.AdData;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdViewInterstitialActivity extends Activity implements View.OnClickListener {
    /**
     * Base address for updatecount.php and getadinterstitial.php.
     */
    public static final String HOST_URL = "http://adservice.example/prank_adservice/";
    TextView txt_nav;
    TextView txt_privacyPolicy;

    LinearLayout lin_ad_back;
    /**
     * Replaced in bindViews with the list from AdData.getArrAdDataInterstitial, so the fetch
     * appends into that same list, which showAd, the adapter and the click handler read.
     */
    ArrayList<AdData> arrAdDataInterstitial = new ArrayList<AdData>();
    RecyclerView ad_inter_recycle_view;
    private Context mContext;
    /**
     * Holds the last response's success value; only 1 lets the data array be parsed.
     */
    int success = 0;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.adview_layout_inter);

        // Set first, since bindViews, the adapter, the store launch and both requests use
        // mContext.
        mContext = this;

        // Created outside the flag check so it is never null in onClick and onBackPressed; without
        // an ad unit it never loads, and leaving goes straight to TapToStartActivity.
        mInterstitialAd = new InterstitialAd(AdViewInterstitialActivity.this);
        // Setup errors are swallowed, leaving an interstitial that never reports loaded.
        if (PrireBex_Const.isActive_adMob){
            try
            {

                mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
                AdListener adListener = new AdListener() {

                    // Runs after the user closes the interstitial: a fresh load begins, this
                    // screen finishes and TapToStartActivity is brought up, with CLEAR_TOP
                    // removing any activities above an existing instance in the task.
                    public void onAdClosed() {
                        requestNewInterstitial();
                        finish();
                        Intent tapToStartIntent = new Intent(AdViewInterstitialActivity.this, TapToStartActivity.class);
                        tapToStartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(tapToStartIntent);
                    }
                };

                mInterstitialAd.setAdListener(adListener);
                requestNewInterstitial();
            }
            catch (Exception e){}
        }


        // bindViews needs the layout set above to find its views.
        bindViews();
    }


    /**
     * Starts an asynchronous load; until it completes, isLoaded is false and leaving skips the ad.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        mInterstitialAd.loadAd(adRequest);
    }


    private void bindViews() {
        txt_nav = (TextView) findViewById(R.id.txt_nav);
        lin_ad_back = (LinearLayout) findViewById(R.id.lin_ad_back);
        // The back area is the only view routed to this activity's onClick.
        lin_ad_back.setOnClickListener(this);
        txt_privacyPolicy = (TextView) findViewById(R.id.txt_inter_privacy);
        Spanned sp = Html.fromHtml(PrireBex_Const.PRIVACY_POLICY1);
        txt_privacyPolicy.setText(sp);
        txt_privacyPolicy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, Privacy_Policy_activity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        arrAdDataInterstitial = AdData.getArrAdDataInterstitial();

        // A non-empty list from an earlier fetch is shown at once; an empty one is fetched first
        // and shown in onPostExecute.
        if (arrAdDataInterstitial.size() > 0) {
            showAd();
        } else {
            AdDataInterstitialFetch addatafetch = new AdDataInterstitialFetch();
            addatafetch.execute();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_ad_back:
                // Both exits, this one and onBackPressed, follow the same rule: show a loaded
                // interstitial, whose close handler then moves on, or else move on directly.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    finish();
                    Intent tapToStartIntent = new Intent(this, TapToStartActivity.class);
                    tapToStartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(tapToStartIntent);
                }
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // Unlike the exit screen, Back is not swallowed here; it takes the same path as the back
        // area.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            finish();
            Intent tapToStartIntent = new Intent(this, TapToStartActivity.class);
            tapToStartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(tapToStartIntent);
        }

    }


    private void showAd() {
        // Re-read because on the fetch path the list has just been filled; when the fetch failed
        // or found no entries it stays empty and the grid is never set up.
        arrAdDataInterstitial = AdData.getArrAdDataInterstitial();
        if (arrAdDataInterstitial.size() > 0) {
            ad_inter_recycle_view = (RecyclerView) findViewById(R.id.ad_inter_recycle_view);

            ad_inter_recycle_view.setHasFixedSize(true);
            // A frozen layout keeps the grid from scrolling or laying out again after it is first
            // drawn.
            ad_inter_recycle_view.setLayoutFrozen(true);

            // Four tiles per row: 7 entries fill rows of 4 and 3.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
            gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
            ad_inter_recycle_view.setLayoutManager(gridLayoutManager);

            AdViewAdapter adViewAdapter = new AdViewAdapter(mContext, arrAdDataInterstitial);
            ad_inter_recycle_view.setAdapter(adViewAdapter);
            ItemClickSupport.addTo(ad_inter_recycle_view).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                @Override
                public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                    // position indexes the same list the adapter was given, so it matches the
                    // tapped tile.
                    gotoAppStore(arrAdDataInterstitial.get(position).getApp_name(), arrAdDataInterstitial.get(position).getPackage_name());

                }
            });
        } else {
            callWhenAdNotVisible();
        }
    }

    private void updateCounter(String packagename) {
        HttpClient httpClient = new DefaultHttpClient();
        // Called on UpdateCounter's background thread with a fresh client that is shut down in
        // finally whatever the outcome.
        HttpPost httpPost = new HttpPost(HOST_URL + "updatecount.php");
        try {

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("frompackagename", mContext.getPackageName()));
            nameValuePairs.add(new BasicNameValuePair("clickedpackagename", packagename));
            // The exit screen posts 2 here; this field is the only one that differs between the
            // two screens' reports.
            nameValuePairs.add(new BasicNameValuePair("adtype", "3"));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            //Execute and get the response.
            HttpResponse response = httpClient.execute(httpPost);
            HttpEntity entity = response.getEntity();

            String responseText = EntityUtils.toString(entity);
            // The reply is only logged, and network errors are dropped, so reporting never affects
            // the UI.
            Log.i("Response : ", "" + responseText);
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        } finally {
            httpClient.getConnectionManager().shutdown();
        }

    }

    private void gotoAppStore(String AppName, String packageName) {

        UpdateCounter updateCounter = new UpdateCounter();
        // Reported in the background without waiting; the store page opens immediately.
        updateCounter.execute(packageName);

        try {
            // The market scheme targets the store app; if nothing handles it, the same package's
            // web page opens instead.
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    private void callWhenAdNotVisible() {

    }

    // Fetching AdData
    private class AdDataInterstitialFetch extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Runs off the main thread because getAdDataInterstitial blocks on HTTP.
            getAdDataInterstitial();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the main thread; it runs even if the fetch failed, in which case showAd
            // finds an empty list.
            showAd();

        }
    }

    private void getAdDataInterstitial() {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(HOST_URL + "getadinterstitial.php");
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(11);
            nameValuePairs.add(new BasicNameValuePair("packagename", mContext.getPackageName()));

            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            //Execute and get the response.
            HttpResponse response = httpClient.execute(httpPost);
            HttpEntity entity = response.getEntity();

            String responseText = EntityUtils.toString(entity);
            Log.i("Response : ", "" + responseText);
            JSONObject json = new JSONObject(responseText);
            // Bad JSON, a missing success field or an I/O failure throws, the exception is ignored
            // and no entries are added.
            success = json.getInt("success");

            if (success == 1) {
                JSONArray jsonArray = json.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject mObject = jsonArray.getJSONObject(i);
                    // Each entry needs app_name, package_name and app_icon; a missing key throws
                    // and stops the loop, so with entries A, B, C where B lacks app_icon only A is
                    // kept. Unlike the exit fetch, app_desc is not required.
                    String app_name = mObject.getString("app_name");
                    String package_name = mObject.getString("package_name");
                    String app_icon = mObject.getString("app_icon");

                    AdData addata = new AdData();
                    addata.setApp_name(app_name);
                    addata.setPackage_name(package_name);
                    addata.setApp_icon(app_icon);
                    arrAdDataInterstitial.add(addata);
                    // Written back after each entry so later visits find the stored list and skip
                    // the request.
                    AdData.setArrAdDataInterstitial(arrAdDataInterstitial);


                }

            }

        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        } catch (JSONException e) {
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }


    /**
     * Binds each entry to a grid tile with its icon and name, holding the given list itself rather
     * than a copy.
     */
    public class AdViewAdapter extends RecyclerView.Adapter<AdViewHolderView> {
        Context context;
        int layoutResourceId;
        ArrayList<AdData> data = new ArrayList<AdData>();

        public AdViewAdapter() {
            super();

        }

        public AdViewAdapter(Context mContext, ArrayList<AdData> data) {
            this.data = data;

            this.context = mContext;
        }


        @Override
        public AdViewHolderView onCreateViewHolder(ViewGroup parent, int viewType) {
            // Not attached to parent; the RecyclerView attaches the tile itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adview_listitem_inter, parent, false);
            return new AdViewHolderView(itemView);
        }

        @Override
        public void onBindViewHolder(AdViewHolderView holder, int position) {
            AdData adData_obj = data.get(position);
            // Picasso loads the icon address asynchronously into the tile's image view.
            Picasso.with(mContext).load(adData_obj.getApp_icon()).into(holder.appicon);
            holder.appname.setText(adData_obj.getApp_name());
            // A bare float size is in scaled pixels, giving 12sp names.
            holder.appname.setTextSize(12);
        }


        @Override
        public int getItemCount() {
            return data.size();
        }


    }

    // Reports a click on an ad to the server
    private class UpdateCounter extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... arg0) {
            // Reads only the first argument, the package name gotoAppStore passes.
            updateCounter(arg0[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }
}
