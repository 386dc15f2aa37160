/*
 * Lists the shipments that the logged-in driver is holding. A search box filters the list, and
 * pull-to-refresh fetches it again. After the layout is inflated, InitUI binds the views, wires
 * the listeners and starts GetShipmentsWithDriver. Its success callback reads the JSON "data"
 * array into ShipmentDetailsModel objects and stores them with their count in the shared
 * DataConstants state. It then maps each one to a DeliveryJobsModel and installs a new adapter
 * over the result. Tapping a row opens AllOrdersDetailsActivity with that row's model.
 */
package cyrabex.dv.ae.androidApp.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import cyrabex.dv.ae.androidApp.R;
import cyrabex.dv.ae.androidApp.activities.AllOrdersDetailsActivity;
import cyrabex.dv.ae.androidApp.adapter.CollectedListAdapter;
import cyrabex.dv.ae.androidApp.callbacks.DeliveryItemOnClickListner;
import cyrabex.dv.ae.androidApp.model.DeliveryJobsModel;
import cyrabex.dv.ae.androidApp.model.ShipmentDetailsModel;
import cyrabex.dv.ae.androidApp.utils.CommonUtil;
import cyrabex.dv.ae.androidApp.utils.DataConstants;
import cyrabex.dv.ae.androidApp.utils.JsonUtil;
import cyrabex.dv.ae.androidApp.utils.VolleyCallBack;
import cyrabex.dv.ae.androidApp.utils.VolleyUtil;
import cyrabex.dv.ae.androidApp.utils.WsInvokerSingleton;

public class CollectedJobsFragment extends Fragment
        implements DeliveryItemOnClickListner {

	/**
	 * Uses the constructor without arguments, so context stays null until onAttach fills it in
	 * from the host.
	 */
	public static CollectedJobsFragment newInstance() {
		CollectedJobsFragment fragment = new CollectedJobsFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getArguments();
	}

	/**
	 * Progress dialog created for each fetch and dismissed by the fetch callbacks.
	 */
	MaterialDialog mdialog;

	List<DeliveryJobsModel> jobsList;

	RecyclerView rv_deliveryJobs;
	CollectedListAdapter collectedListAdapter;
	SearchView mSearch;
	SwipeRefreshLayout pullToRefreshOrders;
	Context context;
	/**
	 * Rebuilt from scratch on every successful response; each new adapter is built over the latest
	 * instance.
	 */
	List<DeliveryJobsModel> deliveryJobsModels;
	/**
	 * Empty-state view, shown when the response is null or its data array is empty, and hidden
	 * once at least one shipment arrives.
	 */
	RelativeLayout NoCollectedShipments;

	@SuppressLint("ValidFragment")
	public CollectedJobsFragment() {
		super();
	}

	/**
	 * Keeps the given context for the progress dialog and the web call, and starts with an empty
	 * row list.
	 */
	@SuppressLint("ValidFragment")
	public CollectedJobsFragment(Context context) {
		this.context = context;
		deliveryJobsModels = new ArrayList<>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.fragment_collected, container, false);
		return v;
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		// InitUI needs the inflated view, so it runs here rather than in onCreate.
		InitUI(v);
	}

	private void InitUI(View v) {
		this.rv_deliveryJobs = v.findViewById(R.id.rvCollectedShipments);
		NoCollectedShipments = v.findViewById(R.id.NoCollectedShipments);
		this.mSearch = v.findViewById(R.id.bigCollectedSearch);
		this.pullToRefreshOrders = v
				.findViewById(R.id.pullToRefreshPickupsCollected);

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(),
				LinearLayoutManager.VERTICAL, false);
		rv_deliveryJobs.setLayoutManager(linearLayoutManager);

		mSearch.setQueryHint("" + getResources().getString(R.string.trckingno));

		mSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				// Filters whichever adapter the most recent successful fetch created; before one
				// has, there is no list to filter. Returning false leaves the SearchView's default
				// handling in place.
				if (collectedListAdapter != null) {
					collectedListAdapter.getFilter().filter(query);
				}
				return false;
			}

			@Override
			public boolean onQueryTextChange(String query) {
				if (collectedListAdapter != null) {
					collectedListAdapter.getFilter().filter(query);
				}
				return false;
			}
		});


		// The swipe spinner is stopped at once, because the fetch shows its own progress dialog.
		pullToRefreshOrders.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				pullToRefreshOrders.setRefreshing(false);
				GetShipmentsWithDriver();
			}
		});

		// Fetches once each time the view is created.
		GetShipmentsWithDriver();
	}

	/**
	 * When offline, this does nothing: no dialog, no message, and the current list stays. With no
	 * driver data loaded, the request is sent with driver ID 0.
	 */
	private void GetShipmentsWithDriver() {
		if (VolleyUtil.isConnectedToNetwork()) {
			int driverID = 0;
			if (DataConstants.driverDataModel != null) {
				driverID = DataConstants.driverDataModel.getEmployee_ID();
			}
			mdialog = CommonUtil.getProgressDialog(context, R.string.dialog_fetch, R.string.dialog_message_wait);
			mdialog.show();
			WsInvokerSingleton.getInstance()
					.GetDriverShipments(context, driverID, new VolleyCallBack() {
						@Override
						public void onSuccess(JSONObject respObj) {
							if (respObj != null) {
								try {
									// getJSONArray throws if "data" is missing or is not an array;
									// the outer catch then dismisses the dialog.
									JSONArray jsonArrayShipments = respObj.getJSONArray("data");
									try {
										deliveryJobsModels = new ArrayList<>();
										// The anonymous TypeToken subclass keeps the generic
										// element type so that Gson can build ShipmentDetailsModel
										// items.
										Type ShipmentDetailsModelType = new TypeToken<ArrayList<ShipmentDetailsModel>>() {}.getType();
										DataConstants.pickedUpShipmentDetailsModels = JsonUtil.fromJsonList(jsonArrayShipments.toString(), ShipmentDetailsModelType);
										// The count is shared app-wide; for example, a data array
										// of 3 entries sets totalPickup to 3.
										DataConstants.totalPickup = DataConstants.pickedUpShipmentDetailsModels.size();
										if (DataConstants.pickedUpShipmentDetailsModels.size() > 0) {
											NoCollectedShipments.setVisibility(View.GONE);
										}
										// Each shipment becomes one row, in response order. The
										// area name goes into Name, the status name into
										// TrackingStatus, and the job code is fixed to "--".
										if (DataConstants.pickedUpShipmentDetailsModels.size() > 0) {
											for (ShipmentDetailsModel model : DataConstants.pickedUpShipmentDetailsModels) {
												DeliveryJobsModel shipmentDetails = new DeliveryJobsModel();
												shipmentDetails.setJobCode("--");
												shipmentDetails.setTracking_No(model.getTracking_No());
												shipmentDetails.setBarcode(model.getBarcode());
												shipmentDetails.setRecipient_Address(model.getRecipient_Address());
												shipmentDetails.setRecipient_Name(model.getRecipient_Name());
												shipmentDetails.setCostOfGoods(model.getCostOfGoods());
												shipmentDetails.setName(model.getReceipientAreaName());
												shipmentDetails.setTrackingStatus(model.getTrackingStatusName());
												// Placeholder values
												shipmentDetails.setArea_ID(1);
												shipmentDetails.setCreatedOn("---");
												shipmentDetails.setRecipientMobile1("---");
												shipmentDetails.setRemarks("---");
												shipmentDetails.setShipmentDeliveryJobID(123L);
												shipmentDetails.setShipmentDeliveryJobStatusID(1);
												deliveryJobsModels.add(shipmentDetails);
											}
										}else {
											NoCollectedShipments.setVisibility(View.VISIBLE);
										}
										// Replaces any earlier adapter, so the search listener
										// filters the freshly loaded rows, and row taps call back
										// into this fragment.
										collectedListAdapter = new CollectedListAdapter(deliveryJobsModels, CollectedJobsFragment.this);
										rv_deliveryJobs.setAdapter(collectedListAdapter);
										if (!mdialog.isCancelled()) {
											mdialog.dismiss();
										}
									}catch (Exception ex){
										ex.printStackTrace();
									}
								} catch (Exception ex) {
									ex.printStackTrace();
									if (!mdialog.isCancelled()) {
										mdialog.dismiss();
									}
								}
							} else {
								NoCollectedShipments.setVisibility(View.VISIBLE);
								if (!mdialog.isCancelled()) {
									mdialog.dismiss();
								}
							}
						}

						@Override
						public void onError(VolleyError error) {
							// Shows a toast and closes the dialog; the list from any earlier fetch
							// stays on screen.
							CommonUtil.showToast("Server did not respond. Please try later.");
							error.printStackTrace();
							if (!mdialog.isCancelled()) {
								mdialog.dismiss();
							}
						}
					});
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Re-created by the system through the constructor without arguments, the fragment
		// takes the context from its host.
		if (this.context == null) {
			this.context = context;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onDeliveryItemClick(DeliveryJobsModel shipmentDetails) {
		Intent intent = new Intent(getContext(),
				AllOrdersDetailsActivity.class);
		Bundle args = new Bundle();
		args.putSerializable("shipment_detail", shipmentDetails);
		intent.putExtras(args);
		startActivity(intent);
	}

	@Override
	public void UpdateSpecialAdaptorView(List<DeliveryJobsModel> jobsList) {

	}

	@Override
	public void UpdateView(List<DeliveryJobsModel> jobsList) {
		collectedListAdapter.notifyDataSetChanged();
	}
}
