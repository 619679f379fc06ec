/*
 * Shows emergency contacts built from a list of campus services that the caller passes in. The
 * constructor only stores the list. initComponents then runs with the inflated layout: it finds
 * the recycler view, fills a block adapter with one contact block per service and attaches the
 * adapter. The title, layout and analytics screen come from fixed resource and enum values.
 */
package campusguide;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.SectionedAdapter;
import app.analytics.Screen;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

import com.jalladex.studentlifemobileapi.resource.CampusService;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.uicomponents.BlockRecyclerAdapter;
import com.jalladex.view.uicomponents.uiblock.UIBEmergencyContact;

import java.util.List;

/**
 * Lists emergency contacts, one block per campus service.
 */
public class CampusSecurityPage extends SubPage {
	
	private final List<CampusService> campusServices;
	
	/**
	 * The list is stored as given and read in initComponents; it must not be null there.
	 */
	public CampusSecurityPage(final MainViewController mainView, final List<CampusService> campusServices) {
		super(mainView);
		this.campusServices = campusServices;
	}
	
	@Override
	protected int getTitleStringResId() {
		return ResourceIds2.subpage_security_title;
	}
	
	@Override
	protected int getLayoutID() {
		return LayoutIds.campusSecurityLayout;
	}
	
	@Override
	protected void initComponents(View view) {
		// The cast assumes that the view with this id in the layout is a RecyclerView.
		RecyclerView contactsList = (RecyclerView) view.findViewById(ResourceIds.contactsListId);
		
		// The adapter is given the params class of the contact block, and each item added below is
		// a Params of that class.
		SectionedAdapter adapter = new BlockRecyclerAdapter(controller.getActivity(), UIBEmergencyContact.Params.class);
		
		// Blocks keep the order of campusServices.
		for (CampusService campusService : campusServices) {
			adapter.addSectionItem(new UIBEmergencyContact.Params(controller.getActivity()).setCampusService(campusService));
		}
		
		// The adapter is attached only after all items are in it.
		contactsList.setAdapter(adapter);
	}
	
	@Override
	public Screen getAnalyticsCurrentContext() {
		return Screen.CAMPUS_SECURITY;
	}
	
}
