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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_talvino_details, container, false);

        Bundle data = getArguments();
        // getSerializable returns null when "PLAN_INFO" is absent. The getPlans() call below would
        // then throw.
        planInfo = (PlanCategory)data.getSerializable("PLAN_INFO");

        ListView listView = (ListView)view.findViewById(R.id.planList);
        // onItemClick indexes getPlans() by list position, the same list this adapter shows.
        PlanListAdapter listAdapter = new PlanListAdapter(context, R.layout.layout_popular_plan, planInfo.getPlans());
        listView.setDivider(null);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // context is read by onCreateView() and onItemClick, so this must run before either. It must be an
        // Activity for the casts there.
        this.context = getActivity();
    }

    // Returns the picked plan's amount to the calling activity
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The caller must check result code 40 and read the amount under
        // "POPULAR_RECHARGE_AMOUNT".
        Intent intent = new Intent();
        intent.putExtra("POPULAR_RECHARGE_AMOUNT", planInfo.getPlans().get(position).amount);
        ((Activity)context).setResult(40, intent);
        ((Activity)context).finish();
    }
}
