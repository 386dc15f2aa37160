/*
 * Supplies the pages of a tabbed pager from fragments registered with addFragment, and builds
 * custom tab views that show a title and a count. Fragments and titles sit in two parallel lists
 * that addFragment keeps index-aligned, so each position's page and title match. getTabView and
 * getSelectedTabView inflate the layout for positions 0 and 1 and keep its title and count
 * TextViews in fields, which the Update methods later change. A tab view for position 0 or 1 must
 * therefore be built before the matching Update method is called.
 */
package cyrabex.dv.ae.androidApp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import cyrabex.dv.ae.androidApp.R;

public class DeliveryJobsTabAdapter extends FragmentStatePagerAdapter {
    private final List<Fragment> mFragmentList = new ArrayList<>();
    private final List<String> mFragmentTitleList = new ArrayList<>();
    /**
     * These hold the views from the most recently built tab for each position. Each build replaces
     * them, so count updates reach only that latest view.
     */
    TextView tabTitleAll,tabTitleRemoved;
    TextView tabValueAll,tabValueRemoved;
    int dataCountAll;
    int dataCountRemoved;
    /**
     * Counts shown in the tabs, kept here so that a tab view rebuilt later shows the current
     * value.
     */
    int valueTotal=0;
    int valueRemoved=0;
    Context context;
    public DeliveryJobsTabAdapter(FragmentManager fm,Context context) {
        super(fm);
        this.context=context;
    }
    /**
     * Call in page order: the fragment and title added together become the next position.
     */
    public void addFragment(Fragment fragment, String title) {
        mFragmentList.add(fragment);
        mFragmentTitleList.add(title);
    }
    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return mFragmentTitleList.get(position);
    }
    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }


    @Override
    public int getCount() {
        return mFragmentList.size();
    }


    public View getTabView(int position) {
        View v ;
        switch (position) {
            case 0 :
                // Inflated with no parent, so the tab container decides the view's size.
                v  = LayoutInflater.from(context).inflate(R.layout.custom_tabs_layout_active,null);
                tabTitleAll=v.findViewById(R.id.tvTabTitleView);
                tabValueAll=v.findViewById(R.id.tvTabValueActive);
                tabTitleAll.setText(""+mFragmentTitleList.get(position));
                tabValueAll.setText(""+valueTotal);
                break ;
            case 1 :
                v  = LayoutInflater.from(context).inflate(R.layout.custom_tab_layout_finished,null);
                tabTitleRemoved=v.findViewById(R.id.tvTabTitleView2);
                tabValueRemoved=v.findViewById(R.id.tvTabValue2);
                tabTitleRemoved.setText(mFragmentTitleList.get(position).toString());
                tabValueRemoved.setText(""+valueRemoved);
                break;

            // A position past 1 gets the first layout with its texts left as inflated.
            default:
                v  = LayoutInflater.from(context).inflate(R.layout.custom_tabs_layout_active,null);
                break ;
        }
        return v ;
    }
    public View getSelectedTabView(int position) {
        View v ;
        switch (position) {
            case 0 :
                v  = LayoutInflater.from(context).inflate(R.layout.custom_tabs_layout_active,null);
                tabTitleAll=v.findViewById(R.id.tvTabTitleView);
                tabValueAll=v.findViewById(R.id.tvTabValueActive);
                tabTitleAll.setText(mFragmentTitleList.get(position));
                tabValueAll.setText(""+valueTotal);
                // Same as getTabView for this position, plus a 16sp white title that marks the tab
                // as selected.
                tabTitleAll.setTextSize(16);
                tabTitleAll.setTextSize(16);
                tabTitleAll.setTextColor(ContextCompat.getColor(context,R.color.white));

                break ;
            case 1 :
                v  = LayoutInflater.from(context).inflate(R.layout.custom_tab_layout_finished,null);
                tabTitleRemoved=v.findViewById(R.id.tvTabTitleView2);
                tabValueRemoved=v.findViewById(R.id.tvTabValue2);
                tabTitleRemoved.setText(mFragmentTitleList.get(position));
                tabValueRemoved.setText(""+valueRemoved);
                tabTitleRemoved.setTextSize(16);
                tabTitleRemoved.setTextSize(16);
                tabTitleRemoved.setTextColor(ContextCompat.getColor(context,R.color.white));

                break;


            default:
                v  = LayoutInflater.from(context).inflate(R.layout.custom_tabs_layout_active,null);
                break ;
        }
        return v ;
    }
    public void UpdateValueDigitsAll(int value){
        // A value of -1 means add one. With valueTotal at 4, passing -1 shows 5, while passing 7
        // shows 7.
        if (value==-1){
            valueTotal++;
            tabValueAll.setText(""+valueTotal);
        }else{
            valueTotal=value;
            tabValueAll.setText(""+valueTotal);
        }
    }
    public void UpdateRemovedDigits(int value){
        // Sets the count directly; unlike the total, it has no increment mode.
        valueRemoved=value;
        tabValueRemoved.setText(""+valueRemoved);
    }

    }
