/*
 * Builds a read-only list of label/value rows describing one UserCurriculum and shows it in a
 * ListView, with the degree name as the page title. initComponents fills an adapter in a fixed
 * order: school, degree and program when non-empty, then department, major and minor sections from
 * extra_info, then curriculum type, academic status and year of study. Every row is a SimplePair
 * of a localized label and a value string. The adapter's createView turns each pair into a detail
 * row. addSection and formatCurriculum flatten lists of sub-curricula into one multi-line value,
 * and two helpers map coded fields to localized text.
 */
package app.profile;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalladex.studentlifemobileapi.resource.UserCurriculum;
import com.jalladex.studentlifemobileapi.resource.subresource.SubCurriculum;
import com.jalladex.studentlifemobileapi.resource.subresource.UserCurriculumExtraInfo;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.uicomponents.UserRowFactory;

import app.analytics.Screen;
import app.format.UiUtils;
import app.json.CommonUtils;
import app.listing.ListRowFactory;
import app.listing.RowOptions;
import app.listing.StyledArrayAdapter;
import app.resources2.LayoutIds;
import app.resources2.R;
import app.resources2.ResourceIds;
import tuple.SimplePair;

import java.util.List;

/**
 * Provides information regarding a person's curriculum.
 */
public class CurriculumPage extends SubPage {

   /**
    * Set once at construction; supplies the title and every row built in initComponents.
    */
   private final UserCurriculum curriculum;

   public CurriculumPage(MainViewController mainView, UserCurriculum curriculum) {
      super(mainView);
      this.curriculum = curriculum;
   }

   @Override
   protected int getLayoutID() {
      return LayoutIds.page_curriculum_details;
   }

   @Override
   protected String getTitleString() {
      // The same degree_name also becomes the degree row when it is non-empty.
      return curriculum.degree_name;
   }

   @Override
   protected void initComponents(View view) {
      ListView curriculumList = (ListView) view.findViewById(ResourceIds.curriculum_list);
      
      // Every item added to this adapter must be a SimplePair whose first element is the label
      // String and whose second is a CharSequence value, because createView casts to exactly these
      // types.
      StyledArrayAdapter curriculumListAdapter = new StyledArrayAdapter(controller.getActivity(), android.R.layout.simple_list_item_1) {

         @Override
         public View createView(int position, View convertView, ViewGroup parent) {
            SimplePair simplePair = (SimplePair) getItem(position);
            
            RowOptions rowOptions = new RowOptions().setDescription((String) simplePair.getFirst()).setExtra((CharSequence) simplePair.getSecond());
            ListRowFactory.DetailRowHolder holder = UserRowFactory.inflateRowHolder(controller, convertView, parent, rowOptions);
            // Unlimited lines let multi-line values, such as the newline-joined sections built by
            // addSection, show in full instead of being cut off.
            holder.footerLabel.setMaxLines(Integer.MAX_VALUE);
            //add padding
            int paddingPx = (int) UiUtils.dpToPx(controller.getActivity(), 8.0F);
            // 8dp is converted to pixels for the current display and applied to top and bottom
            // only; the existing left and right padding are kept.
            holder.rootView.setPadding(holder.rootView.getPaddingLeft(), paddingPx, holder.rootView.getPaddingRight(), paddingPx);
            ViewGroup.LayoutParams layoutParamsWrapped = holder.rootView.getLayoutParams();
            // Forcing WRAP_CONTENT lets each row grow to fit its text rather than keep the height
            // from the inflated row layout.
            layoutParamsWrapped.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.rootView.setLayoutParams(layoutParamsWrapped);
            return holder.rootView;
         }

         @Override
         protected boolean isSelectable(int position) {
            // No row can be selected; the list only displays information.
            return false;
         }
      };
      
      // Text fields become rows only when CommonUtils.isEmpty says they have content, so an absent
      // school, degree or program simply leaves out its row.
      if(!CommonUtils.isEmpty(curriculum.faculty_name)){
         curriculumListAdapter.add(new SimplePair(controller.getActivity().getString(R.string.curriculum_school), curriculum.faculty_name));
      }
      if(!CommonUtils.isEmpty(curriculum.degree_name)){
         curriculumListAdapter.add(new SimplePair(controller.getActivity().getString(R.string.curriculum_degree), curriculum.degree_name));
      }
      if(!CommonUtils.isEmpty(curriculum.program_name)){
         curriculumListAdapter.add(new SimplePair(controller.getActivity().getString(R.string.curriculum_program), curriculum.program_name));
      }
      
      UserCurriculumExtraInfo extraInfo = curriculum.extra_info;
      // When extra_info is null, no department, major or minor rows appear. When it is present,
      // each of the three lists is dereferenced directly.
      if(extraInfo != null){
         if(!extraInfo.departments.isEmpty()){
            addSection(curriculumListAdapter, R.string.curriculum_department, curriculum.extra_info.departments);
         }
         if(!curriculum.extra_info.majors.isEmpty()){
            addSection(curriculumListAdapter, R.string.curriculum_major, curriculum.extra_info.majors);
         }
         if(!curriculum.extra_info.minors.isEmpty()){
            addSection(curriculumListAdapter, R.string.curriculum_minor, curriculum.extra_info.minors);
         }
      }
      
      // These two rows are always added. When a code is not recognised, the helpers return "", so
      // the row shows its label with a blank value.
      curriculumListAdapter.add(new SimplePair(controller.getActivity().getString(R.string.curriculum_type), getCurriculumTypeText(curriculum.curriculum_type)));
      curriculumListAdapter.add(new SimplePair(controller.getActivity().getString(R.string.curriculum_academic_status), getAcademicStatusText(curriculum.academic_status)));
      if(!CommonUtils.isEmpty(Integer.toString(curriculum.year_of_study))){
         curriculumListAdapter.add(new SimplePair(controller.getActivity().getString(R.string.curriculum_year_of_study), Integer.toString(curriculum.year_of_study)));
      }
      
      // The adapter is attached only after all rows are added, so the list is complete when it
      // first appears.
      curriculumList.setAdapter(curriculumListAdapter);
   }

   /**
    * Joins the formatted entries with "\n" between them, with no trailing newline, and adds them
    * as one row under the given title. For example, majors A and B give the value "A\nB". The
    * label is resolved through the adapter's context.
    */
   private static void addSection(StyledArrayAdapter curriculumListAdapter, int titleResId, List<SubCurriculum> sections){
      StringBuilder sb = new StringBuilder();
      boolean first = true;
      for(SubCurriculum subCurriculum : sections){
         if(first){
            first = false;
         }else{
            sb.append("\n");
         }
         sb.append(formatCurriculum(subCurriculum));
      }
      curriculumListAdapter.add(new SimplePair(curriculumListAdapter.getContext().getString(titleResId), sb.toString()));
   }
   
   /**
    * Appends concentrations in parentheses directly after the name with no space, as name + "(" +
    * joined list + ")". When there are no concentrations, the result is just the name.
    */
   private static String formatCurriculum(SubCurriculum subCurriculum){
      StringBuilder sb = new StringBuilder();
      sb.append(subCurriculum.name);
      if(!subCurriculum.concentrations.isEmpty()){
         sb.append("(");
         sb.append(CommonUtils.joinWithComma(subCurriculum.concentrations));
         sb.append(")");
      }
      return sb.toString();
   }
   
   /**
    * The method returns a String describing the type of the curriculum (MAJOR/MINOR) depending on the curriculumType parameter
    */
   private String getCurriculumTypeText(int curriculumType){
      // Code 1 maps to the major text and 2 to the minor text; any other value gives an empty
      // string.
      if(curriculumType == 1){
         return controller.getActivity().getString(R.string.curriculum_type_major);
      }else if(curriculumType == 2){
         return controller.getActivity().getString(R.string.curriculum_type_minor);
      }
      return "";
   }
   
   /**
    * The method returns an academic status String describing the current study status (UNDERGRADUATE/GRADUATE/PHD) depending on the activeStatus parameter
    */
   private String getAcademicStatusText(String activeStatus){
      // Putting the constant first means a null status fails every comparison and yields ""
      // instead of throwing.
      if("U".equals(activeStatus)){
         return controller.getActivity().getString(R.string.undergrad);
      }else if("G".equals(activeStatus)){
         return controller.getActivity().getString(R.string.grad);
      }else if("P".equals(activeStatus)){
         return controller.getActivity().getString(R.string.phd);
      }
      return "";
   }

   @Override
   public Screen getAnalyticsCurrentContext() {
      return Screen.CURRICULUM_DETAILS;
   }
}
