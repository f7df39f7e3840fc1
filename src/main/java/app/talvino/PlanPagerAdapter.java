package app.talvino;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.data.model.PlanCategory;

import java.util.ArrayList;

/**
 * One page per PlanCategory, titled by its title field. items must not be null. A state adapter, so that
 * the adapter of another location's plans makes new pages instead of reattaching the old ones.
 */
public class PlanPagerAdapter extends FragmentStatePagerAdapter
{
    public ArrayList<PlanCategory> items;

    // Page count
    @Override
    public int getCount()
    {
        return items.size();
    }

    // Page title
    @Override
    public CharSequence getPageTitle(int position)
    {
        return items.get(position).title;
    }

    // Page content: the group's plan list, handed over as the fragment's PLAN_INFO argument
    @Override
    public Fragment getItem(int position)
    {
        Bundle args = new Bundle();
        args.putSerializable("PLAN_INFO", items.get(position));

        TalviNoDetailsFragment fragment = new TalviNoDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public PlanPagerAdapter(FragmentManager fragmentManager, ArrayList<PlanCategory> items)
    {
        super(fragmentManager);

        // Kept by reference, so later changes to the list change the page count and titles.
        this.items = items;
    }
}
