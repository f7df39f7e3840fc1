package app.talvino;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.data.model.PlanCategory;

import com.tortetor.homescreen.R;

  /**
   * Shows one PlanCategory's plans. Tapping a plan ends the host activity with that plan's amount.
   */
  public class TalviNoDetailsFragment extends Fragment implements AdapterView.OnItemClickListener
  {
    public Context context;
    public PlanCategory planInfo;

    // Builds the plan list view
    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_talvino_details, container, false);

        Bundle data = g_2;
        // getSerializable returns null when "PLAN_INFO" is absent. The getPlans() call below would
        // then throw.
        planInfo = (PlanCategory)data.getSerializable("PLAN_INFO");

        ListView listView = (ListView)view.findViewById(R.id.planList);
        // onItemClick indexes planItems by list position, so getPlans() must hold the same items
        // in the same order.
        PlanListAdapter listAdapter = new PlanListAdapter(context, R.layout.layout_popular_plan, planInfo.getPlans());
        listView.setDivider(null);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void b(Bundle savedInstanceState)
    {
        super.b(savedInstanceState);
        // context is read by a() and onItemClick, so this must run before either. It must be an
        // Activity for the casts there.
        this.context = g();
    }

    // Returns the picked plan's amount to the calling activity
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The caller must check result code 40 and read the amount under
        // "POPULAR_RECHARGE_AMOUNT".
        Intent intent = new Intent();
        intent.putExtra("POPULAR_RECHARGE_AMOUNT", planInfo.planItems.get(position).amount);
        ((Activity)context).setResult(40, intent);
        ((Activity)context).finish();
    }
}
