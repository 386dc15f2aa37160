/*
 * A bottom sheet offering four profile-picture actions: camera, gallery, view picture and cancel.
 * Each text view, once tapped, only forwards to an OnProfileOptionsClickListener; the sheet never
 * closes itself, so what happens next is up to the listener. The listener is the host activity
 * given to one of the two activity constructors. A sheet re-created by the system through the
 * constructor without arguments has no listener, and onCreate passes that null to
 * CommonUtil.closeIfRecreated before any view is built.
 */
package cyrabex.dv.ae.androidApp.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import cyrabex.dv.ae.androidApp.R;
import cyrabex.dv.ae.androidApp.activities.MainTabsActivity;
import cyrabex.dv.ae.androidApp.activities.ProfileActivity;
import cyrabex.dv.ae.androidApp.callbacks.OnProfileOptionsClickListener;
import cyrabex.dv.ae.androidApp.utils.CommonUtil;

@SuppressLint("ValidFragment")
public class ShowProfileOptionsFragment extends BottomSheetDialogFragment {

    /**
     * Set only by the two activity constructors; each activity is assigned directly, so each must
     * implement OnProfileOptionsClickListener.
     */
    OnProfileOptionsClickListener onProfileOptionsClickListener;
    TextView tvCamera, tvGallery, tvCancel, tvViewPic;


    /**
     * Hands the host activity in as the listener; the system does not call this constructor when
     * it re-creates the sheet.
     */
    @SuppressLint("ValidFragment")
    public ShowProfileOptionsFragment(MainTabsActivity mainTabsActivity) {

        this.onProfileOptionsClickListener = mainTabsActivity;
    }

   @SuppressLint("ValidFragment")
    public ShowProfileOptionsFragment(ProfileActivity profileActivity) {

       this.onProfileOptionsClickListener = profileActivity;
    }


  /**
   * Leaves onProfileOptionsClickListener null. The system uses it to re-create the sheet, which
   * then closes at once (see onCreate).
   */
  @SuppressLint("ValidFragment")
    public ShowProfileOptionsFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate and before onViewCreated wires the click handlers that call
        // the listener.
        CommonUtil.closeIfRecreated(this, onProfileOptionsClickListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_show_profile_options, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        InitUI(view);

    }

    /**
     * findViewById returns null for an ID missing from the layout, and setOnClickListener on it
     * would then throw, so the layout must hold all four views.
     */
    private void InitUI(View v) {
        tvCamera = v.findViewById(R.id.tvUseCamera);
        tvGallery = v.findViewById(R.id.tvUseGallery);
        tvCancel = v.findViewById(R.id.tvCancel);
        tvViewPic = v.findViewById(R.id.tvViewPic);

        // Each handler calls the listener without a null check, relying on the onCreate step
        // above.
        tvCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 onProfileOptionsClickListener.UseCameraOption();
            }
        });

        tvGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onProfileOptionsClickListener.UseAlbumsOption();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 onProfileOptionsClickListener.CancelOption();
            }
        });

        tvViewPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onProfileOptionsClickListener.ViewPicture();
            }
        });
    }
}
