/*
 * Full-screen school picker: the user types a name, a SearchBox sends the query to fetchSchools,
 * and the results come back through showSchools as a list of school names. Picking a row loads the
 * client, the school and the majors for that school id and passes them to onSchoolSelected, which
 * subclasses implement. The list stays hidden until a search returns at least one school.
 * showSchools posts to the UI thread before populateSchoolList touches the list view.
 */
package app.settings;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.analytics.AnalyticsAction;
import app.analytics.Screen;
import app.format.UiUtils;
import app.json.NullableResultCallback;
import app.listing.StyledArrayAdapter;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ItemClickListener;
import com.jalladex.androidutils.view.uidatainfo.SearchBox;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainViewController;
import tuple.SimpleTriple;

import java.util.ArrayList;
import java.util.List;

public abstract class SchoolSearchPage extends com.jalladex.view.page.SubPage {

	protected SchoolSearchPage(MainViewController parent) {
		super(parent);
	}

	@Override
	public Screen getAnalyticsCurrentContext() {
		return Screen.SELECT_SCHOOL;
	}

	@Override
	protected int getTitleStringResId() {
		return ResourceIds2.select_school_title;
	}
	
	@Override
	public int getLayoutID() {
		return LayoutIds.page_select_school;
	}
	
	private TextView searchField;
	private ListView schoolList;

	@Override
	public boolean isFullScreen() {
		return true;
	}
	
	@Override 
	public void initComponents(View view) {
		// Nothing is loading when the page opens, so the wait view starts hidden.
		setWaitViewVisible(false);
		searchField = (TextView) view.findViewById(ResourceIds.school_search_field);
		searchField.setHint(ResourceIds2.school_search_hint);
		
		// The SearchBox is kept only for its wiring of the search field, the progress view and the
		// clear button. Its searches are routed to fetchSchools and its results to showSchools.
		@SuppressWarnings("unused")
		SearchBox searchBox = new SearchBox(controller.getActivity(), view, ResourceIds.school_search_field, ResourceIds.school_search_progress, ResourceIds.school_search_clear_button) {
			@Override
			protected void performSearch(String query, NullableResultCallback callback) {
				fetchSchools(query, callback);
			}
			
			@Override
			protected void displayResults(List schools) {
				showSchools(schools);
			}
		};
		
		schoolList = (ListView) view.findViewById(ResourceIds.school_list);
		// Hidden until a search returns at least one school.
		schoolList.setVisibility(View.GONE);
	}
	
	@Override
	public void viewAdded() {
		super.viewAdded();
		// Opens the keyboard on the search field once the page is added, so typing can start at
		// once.
		UiUtils.showKeyboard(controller.getActivity(), searchField);
	}
	
	private void fetchSchools(String query, final NullableResultCallback callback) {
		controller.getServerRequests().getSchoolByName(query, new GetRequestCallBack() {
			@Override
			protected void requestResult(Object res) {
				// The server result is cast to a list resource of schools before it is unpacked.
				handleResources((ResourcesListResource<School>) res);
			}
			
			protected void handleResources(ResourcesListResource<School> schoolsRes) {
				// A null response is passed on as null, and otherwise the inner resource list is
				// passed on.
				if (schoolsRes == null) {
					callback.result(null);
				} else {
					callback.result(schoolsRes.resourcesList);
				}
			}
		});
	}
	
	private void showSchools(List<School> schools) {
		// A null result is treated as an empty list, which hides the list view.
		if (schools == null) {
			schools = new ArrayList<School>();
		}
		
		// Copied into a final local so the Runnable can capture it.
		final List<School> finalSchools = schools;
		
		controller.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				populateSchoolList(finalSchools);
			}
		});
	}
	
	private void populateSchoolList(final List<School> schools) {
		if (schools.isEmpty()) {
			schoolList.setVisibility(View.GONE);
		} else {
			schoolList.setVisibility(View.VISIBLE);
		}

		// The listener and the adapter are replaced on every result set, and both read the same
		// schools list, so a row's position maps directly to its entry.
		schoolList.setOnItemClickListener(new ItemClickListener(AnalyticsAction.ROW_SELECTION) {
			@Override
			protected void onItemClickImpl(AdapterView<?> parent, View itemView, int position, long id, ActionCallback actionCallback) {
				
				final School school = schools.get(position);

				// A null entry in the results is ignored.
				if (school == null) return;
				
				// The wait view stays up while the client loads. This code hides it again only
				// when loading fails, which is signalled by a null triple.
				setWaitViewVisible(true);
				controller.getServerRequests().loadClientForSchoolId(school.id, new NullableResultCallback() {
					public void handleResult(SimpleTriple triple) {
						if (triple == null) {
							setWaitViewVisible(false);
							return;
						}
						
						// The triple is read as client, then school, then majors.
						Client client = (Client) triple.getFirst();
						School curSchool = (School) triple.getSecond();
						List majors = (List) triple.getThird();
						
						onSchoolSelected(client, curSchool, majors);
					}

					@Override
					public void result(Object res) {
						handleResult((SimpleTriple) res);
					}
				});
				// Runs as soon as the load has started, without waiting for its result, and passes
				// the school id along with the action.
				actionCallback.executeWithExtra(school.id);
			}
		});
		
		// getItem returns the school's name rather than the School object, and getCount follows
		// the same list. For example, position 2 shows schools.get(2).name.
		schoolList.setAdapter(new StyledArrayAdapter(controller.getActivity(), android.R.layout.simple_list_item_1) {
			@Override
			public View createView(int position, View v, ViewGroup parent) {
				String school = getItem(position);
				
				// A row is inflated only when there is no recycled view to reuse. Its holder is
				// stored in the tag, so the name view is looked up once per row view.
				if(v == null){
					v = controller.getActivity().getLayoutInflater().inflate(LayoutIds.row_school, parent, false);
					v.setTag(new SchoolViewHolder(v));
				}
				SchoolViewHolder viewHolder = (SchoolViewHolder) v.getTag();
				
				viewHolder.nameView.setText(school);

				return v;
			}

			@Override
			public String getItem(int position) {
				return schools.get(position).name;
			}

			@Override
			public int getCount() {
				return schools.size();
			}
		});
	}
	
	/**
	 * Caches the name TextView of one inflated row.
	 */
	private static final class SchoolViewHolder {
		final TextView nameView;
		
		SchoolViewHolder(View v) {
			nameView = (TextView) v.findViewById(ResourceIds.school_row_name);
		}
	}
	
	/**
	 * Receives the loaded client, school and majors once a row's school has loaded successfully.
	 */
	protected abstract void onSchoolSelected(Client client, School curSchool, List majors);
}
