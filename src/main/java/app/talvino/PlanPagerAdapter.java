package app.talvino;

import b.j.a.j;
import b.j.a.q;

import app.data.model.PlanCategory;

import java.util.ArrayList;

/**
 * One page per PlanCategory, titled by its title field. items must not be null.
 */
public class PlanPagerAdapter extends q
{
    public ArrayList<PlanCategory> items;

    // Page count
    @Override
    public int a()
    {
        return items.size();
    }

    // Page title
    @Override
    public CharSequence a(int position)
    {
        return items.get(position).title;
    }

    public PlanPagerAdapter(j fragmentManager, ArrayList<PlanCategory> items)
    {
        super(fragmentManager);

        // Kept by reference, so later changes to the list change the page count and titles.
        this.items = items;
    }
}
