/*
 * Runs a four-slide onboarding walkthrough. A ViewPager shows one inflated slide layout per page,
 * a row of dots marks the current page, and a button steps forward. The inner CustomPagerAdapter
 * reads slide layout ids from arraylayout. Each time it creates or removes a page it calls setdot,
 * which rebuilds the dots and updates the button label for the pager's current page. Pressing the
 * button on the last slide stores a welcomepref flag in default shared preferences and replaces
 * this screen with ActivityLogin.
 */
package com.CyteTra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class ActivityWelcome extends Activity {

    private ViewPager view_pager;
    private LinearLayout layoutDots;
    private ImageView[] dotimgarray;
    private Button btn_next;
    private int[] arraylayout;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        view_pager=(ViewPager) findViewById(R.id.view_pager);
        layoutDots=(LinearLayout) findViewById(R.id.layoutDots);
        btn_next=(Button) findViewById(R.id.btn_next);

        // Must be filled before the adapter is attached, because getCount and instantiateItem
        // index into this array; its length of 4 sets both the page count and the dot count.
        arraylayout=new int[]{R.layout.welcome_slide1,
                R.layout.welcome_slide2,
                R.layout.welcome_slide3,
                R.layout.welcome_slide4};

            CustomPagerAdapter adapter=new CustomPagerAdapter(this);
            view_pager.setAdapter(adapter);
            adapter.notifyDataSetChanged();


        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index of the next slide; from the last slide (index 3) this gives 4, which
                // equals arraylayout.length and so takes the finishing branch.
                int current = view_pager.getCurrentItem() + 1;
                if (current < arraylayout.length) {
                    view_pager.setCurrentItem(current);
                    setdot(current);
                } else {
                    SharedPreferences preferences = PreferenceManager
                            .getDefaultSharedPreferences(ActivityWelcome.this);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("welcomepref", true);
                    // commit writes the flag synchronously, so it is stored before this activity
                    // finishes.
                    editor.commit();
                    finish();
                    Intent intent=new Intent(ActivityWelcome.this,ActivityLogin.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_right,R.anim.abc_anim);
                }
            }
        });
    }
    private void setdot(int currentpage){
        try {
            // Dots are rebuilt from scratch on every call: old views are cleared so the row holds
            // exactly one dot per slide, each starting unselected with 10-pixel side margins.
            dotimgarray = new ImageView[arraylayout.length];
            layoutDots.removeAllViews();
            for (int x = 0; x < arraylayout.length; x++) {
                dotimgarray[x] = new ImageView(this);
                dotimgarray[x].setImageDrawable(getResources().getDrawable(
                        R.drawable.nonselecteditem_dot));
                LinearLayout.LayoutParams imgparam = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                imgparam.setMargins(10, 0, 10, 0);
                layoutDots.addView(dotimgarray[x], imgparam);
            }
            // The selected dot comes from the pager's current item, not from the currentpage
            // argument.
            int current = view_pager.getCurrentItem();
            dotimgarray[current].setImageDrawable(getResources().getDrawable(
                    R.drawable.selecteditem_dot));
            // Only the last slide shows the done label; every other slide shows next.
            if (current == arraylayout.length - 1) {
                btn_next.setText(getString(R.string.done));
            } else {
                btn_next.setText(getString(R.string.next_caps));
            }
        }catch(Throwable e){
            // Any failure while rebuilding the dots is printed and swallowed, so pager callbacks
            // and clicks carry on.
            e.printStackTrace();
        }

    }
    /**
     * Serves slide views to the pager, using each inflated view as that page's key object.
     */
    public class CustomPagerAdapter extends PagerAdapter{
        private Context mContext;
        private LayoutInflater inflater;

        public CustomPagerAdapter(Context context){
            mContext = context;
            inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            System.out.println("ins=pos="+position);
            // Inflated without attaching, then added explicitly; the same view is returned so
            // isViewFromObject can match it by identity.
            View layout = inflater.inflate(arraylayout[position], collection, false);
            collection.addView(layout);
            setdot(position);
            return layout;
        }
        @Override
        public void destroyItem(ViewGroup collection, int position, Object view){
            System.out.println("remove=pos="+position);
            collection.removeView((View) view);
            setdot(position);
        }
        @Override
        public int getCount() {
            return arraylayout.length;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0==arg1;
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }
    }
    /**
     * Back closes this screen and sends the whole task to the background instead of returning to
     * an earlier screen.
     */
    @Override
    public void onBackPressed(){

        finish();
        moveTaskToBack(true);
        overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
    }
}
