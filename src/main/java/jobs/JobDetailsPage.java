/*
 * Shows one job listing as a vertical stack of UI blocks. initComponents adds the blocks to the
 * container and binds the listing passed to the constructor, so the page has content at once. It
 * then calls refreshUI, which asks the API for the same listing by id and rebinds the blocks on
 * the UI thread when a non-null result arrives. bindListing fills every block on both paths, and
 * the build helpers turn flags, tags and year codes into comma-separated text, or null when there
 * is nothing to show. The block fields are set only in initComponents, so that method must run
 * before any bind.
 */
package jobs;

import android.view.View;

import app.analytics.Screen;
import app.resources2.R;
import app.format.ImageUtils.ImageResource;
import app.json.CommonUtils;

import com.jalladex.studentlifemobileapi.resource.JobListing;
import com.jalladex.studentlifemobileapi.resource.JobListing.YearOfStudyCode;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.utils.RETimeFormatter.Timestamp;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.uicomponents.uiblock.UIBBaseRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBDescription;
import com.jalladex.view.uicomponents.uiblock.UIBEmail;
import com.jalladex.view.uicomponents.uiblock.UIBImageBanner;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBLocationString;
import com.jalladex.view.uicomponents.uiblock.UIBPhone;
import com.jalladex.view.uicomponents.uiblock.UIBTags;
import com.jalladex.view.uicomponents.uiblock.UIBTimeWithTitle;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer.UIBAddParams;

import java.util.ArrayList;
import java.util.List;

public class JobDetailsPage extends SubPage {

	/**
	 * Block references are assigned in initComponents and overwritten on every bindListing call;
	 * they stay null until initComponents runs.
	 */
	private UIBDescription description;
	private UIBPhone phone;
	private UIBEmail email;
	private UIBImageRowItem employerRow;
	private UIBImageBanner logoBanner;
	private UIBLocationString location;
	private UIBTimeWithTitle deadlineTime;
	private UIBTimeWithTitle contractStartTime;
	private UIBTags tags;
	private UIBTags yearsOfStudy;
	private UIBTags jobTypes;
	private UIBBaseRowItem howToApply;

	/**
	 * Listing passed in at construction; its id is used for page-view logging and for the refresh
	 * request, while later rebinds use the loaded copy without replacing this field.
	 */
	private final JobListing listing;

	public JobDetailsPage(MainViewController mainView, JobListing listing) {
		super(mainView);
		this.listing = listing;
	}

	@Override
	public Screen getAnalyticsCurrentContext() {
		return Screen.JOB_DETAILS;
	}

	@Override
	public int getLayoutID() {
		return R.layout.page_job_details;
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.Work_Job_Details;
	}

	@Override
	protected Long getLogEventPageViewedExtraId() {
		return listing.id;
	}

	@Override
	public void initComponents(View view) {
		// One params object with a separator after it is shared by every block except the banner,
		// which uses the overload without params.
		UIBAddParams uibAddParams = new UIBAddParams().setSeparatorAfter(true);
		UIBlocksContainer container = (UIBlocksContainer) view
				.findViewById(R.id.uiblocks_container);

		// Each addUIBlockItem call creates a block of the given class in the container and returns
		// it typed, so no cast is needed.
		this.logoBanner = container.addUIBlockItem(controller.getMainActivity(),
				UIBImageBanner.class);
		this.description = container.addUIBlockItem(controller.getMainActivity(),
				UIBDescription.class, uibAddParams);
		this.employerRow = container.addUIBlockItem(controller.getMainActivity(),
				UIBImageRowItem.class, uibAddParams);
		this.location = container.addUIBlockItem(controller.getMainActivity(),
				UIBLocationString.class, uibAddParams);
		this.deadlineTime = container.addUIBlockItem(controller.getMainActivity(),
				UIBTimeWithTitle.class, uibAddParams);
		this.contractStartTime = container.addUIBlockItem(controller.getMainActivity(),
				UIBTimeWithTitle.class, uibAddParams);
		this.tags = container.addUIBlockItem(controller.getMainActivity(), UIBTags.class,
				uibAddParams);
		this.yearsOfStudy = container.addUIBlockItem(controller.getMainActivity(),
				UIBTags.class, uibAddParams);
		this.jobTypes = container.addUIBlockItem(controller.getMainActivity(), UIBTags.class,
				uibAddParams);
		this.howToApply = container.addUIBlockItem(controller.getMainActivity(),
				UIBBaseRowItem.class, uibAddParams);
		this.phone = container.addUIBlockItem(controller.getMainActivity(), UIBPhone.class,
				uibAddParams);
		this.email = container.addUIBlockItem(controller.getMainActivity(), UIBEmail.class,
				uibAddParams);

		// Binding the passed listing first fills the page before the fresh copy arrives from
		// refreshUI.
		bindListing(listing);
		refreshUI();
	}

	@Override
	public void refreshUI() {
		// The callback hands the loaded listing to bindListing through runOnUiThread, because
		// bindListing sets params on view blocks.
		controller.getApi().getJobListingsById(listing.id, new GetRequestCallBack() {
			public void handleResult(final JobListing loadedListing) {
				// A null result keeps whatever was bound before, usually the listing passed in at
				// construction.
				if (loadedListing == null) {
					return;
				}

				controller.getMainActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						bindListing(loadedListing);
					}
				});
			}

			@Override
			public void requestResult(Object result) {
				// API entry point for the result; it casts to JobListing and delegates, and a null
				// result still reaches the null check.
				handleResult((JobListing) result);
			}
		});
	}

	// a time of -1 means the date is not set
	private void bindTime(UIBTimeWithTitle timeWithTitleUIB, int titleResId,
			long time) {
		// Values other than -1 are read as seconds since the epoch; for -1 the block gets a null
		// time string.
		String timeStr = (time == -1) ? null : RETimeFormatter.dateToString(
				controller.getMainActivity(), Timestamp.fromEpochSeconds(time));
		UIBTimeWithTitle.Params timeWithTitleParams = (UIBTimeWithTitle.Params) new UIBTimeWithTitle.Params(controller.getMainActivity())
				.setTimeString(timeStr).setTitle(titleResId);
		timeWithTitleUIB.setParams(timeWithTitleParams);
	}

	/**
	 * Shared by the tags, years-of-study and job-type blocks; contentText is null when the builder
	 * found nothing.
	 */
	private UIBTags.Params buildTagsParams(int titleResId, String contentText) {
		return (UIBTags.Params) new UIBTags.Params(controller.getMainActivity()).setContentText(contentText)
				.setTitle(titleResId);
	}

	/**
	 * Adds the string id of each set flag in a fixed order, then resolves and joins them; for
	 * example is_full_time and is_volunteer set gives the FullTime text, then ", ", then the
	 * Volunteer text.
	 */
	private String buildJobTypes(JobListing job) {
		List<Integer> types = new ArrayList<Integer>();
		if (job.is_full_time) {
			types.add(R.string.Extracurricular_JobsInternships_JobType_FullTime);
		}
		if (job.is_part_time) {
			types.add(R.string.Extracurricular_JobsInternships_JobType_PartTime);
		}

		if (job.is_internship) {
			types.add(R.string.Extracurricular_JobsInternships_JobType_IntershipCO_OP);
		}
		if (job.is_summer) {
			types.add(R.string.Extracurricular_JobsInternships_JobType_SummerOpportunity);
		}
		if (job.is_oncampus) {
			types.add(R.string.Extracurricular_JobsInternships_JobType_OnCampus);
		}
		if (job.is_credited) {
			types.add(R.string.Extracurricular_JobsInternships_JobType_CreditedForClass);
		}
		if (job.is_volunteer) {
			types.add(R.string.Extracurricular_JobsInternships_JobType_Volunteer);
		}

		// No set flag yields null instead of an empty string, as the other builders do.
		if (types.isEmpty()) {
			return null;
		} else {
			List<String> stringTypes = new ArrayList<String>();
			for (int type : types) {
				stringTypes.add(controller.getMainActivity().getString(type));
			}
			return CommonUtils.joinWithSeparator(stringTypes, ", ");
		}
	}

	/**
	 * Writes every block from the given listing; called once with the constructor's listing and
	 * again with each non-null loaded listing.
	 */
	private void bindListing(JobListing job) {
		// store_logo_url feeds both the banner and the employer row image.
		this.logoBanner.setParams(new UIBImageBanner.Params(controller.getMainActivity())
				.setImageUrl(job.store_logo_url).setTitleText(job.title));
		description.setText(job.description);
		// Integer.MAX_VALUE as max lines lets a long employer name wrap without limit.
		employerRow.setParams(new UIBImageRowItem.Params(controller.getMainActivity())
				.applyFaintTitleStyle().setDescriptionMaxLines(Integer.MAX_VALUE)
				.setImage(new ImageResource(job.store_logo_url))
				.setTitle(R.string.Employer)
				.setDescription(job.store_name));

		// Both dates go through bindTime, so a -1 value reaches the block as a null time string.
		bindTime(deadlineTime, R.string.Deadline, job.application_deadline);
		bindTime(contractStartTime,
				R.string.Extracurricular_JobsInternships_ContractStartTime,
				job.contract_start);
		location.setParams(new UIBLocationString.Params(controller.getMainActivity())
				.setLocationString(job.location));
		// Each tag block gets a title plus text that may be null from its builder.
		tags.setParams(buildTagsParams(R.string.Tags_Title, buildTags(job)));
		yearsOfStudy.setParams(buildTagsParams(R.string.Filter_YearOfStudy,
				buildYearsOfStudy(job)));
		jobTypes.setParams(buildTagsParams(
				R.string.Extracurricular_JobsInternships_JobTypes,
				buildJobTypes(job)));
		// Title and description both allow unlimited lines, so long instructions are not cut.
		howToApply.setParams(new UIBBaseRowItem.Params(controller.getMainActivity())
				.applyFaintTitleStyle().setTitleMaxLines(Integer.MAX_VALUE)
				.setDescriptionMaxLines(Integer.MAX_VALUE)
				.setTitle(R.string.HowToApply)
				.setDescription(job.how_to_apply));
		phone.setParams(new UIBPhone.Params(controller.getMainActivity()).setPhoneNumber(job.phone));
		// falls back to the employer's email when the listing has none
		String jobListingEmail = CommonUtils.isEmpty(job.email) ? job.store_email : job.email;
		// store_email is used as is when job.email is empty, with no check of its own.
		email.setParams(new UIBEmail.Params(controller.getMainActivity()).setEmail(jobListingEmail));
	}

	/**
	 * job.tags is dereferenced directly, so it must be non-null here; an empty list gives null.
	 */
	private String buildTags(JobListing job) {
		if (job.tags.isEmpty()) {
			return null;
		} else {
			return CommonUtils.joinWithSeparator(job.tags, ", ");
		}
	}

	/**
	 * Turns each year-of-study code into its localized label in list order, keeping duplicates;
	 * for example the first-year code followed by an unknown code "X" gives the first-year label,
	 * ", ", then "X".
	 */
	private String buildYearsOfStudy(JobListing job) {
		List<String> resultLongStrings = new ArrayList<>();
		for (String code : job.year_of_study) {
			Integer resId = null;
			// Calling equals on the constant's codeString means a null code matches no branch
			// instead of throwing.
			if (YearOfStudyCode.UNDERGRADUATE_FIRST_YEAR.codeString
					.equals(code)) {
				resId = R.string.Filter_Options_UndergraduateUpperFirstYear;
			} else if (YearOfStudyCode.UNDERGRADUATE_SECOND_YEAR.codeString
					.equals(code)) {
				resId = R.string.Filter_Options_UndergraduateUpperSecondYear;
			} else if (YearOfStudyCode.UNDERGRADUATE_THIRD_YEAR.codeString
					.equals(code)) {
				resId = R.string.Filter_Options_UndergraduateUpperThirdYear;
			} else if (YearOfStudyCode.UNDERGRADUATE_FOURTH_YEAR.codeString
					.equals(code)) {
				resId = R.string.Filter_Options_UndergraduateUpperFourthYearAndMore;
			} else if (YearOfStudyCode.MASTER_GRADUATE_ANY_YEAR.codeString
					.equals(code)) {
				resId = R.string.Filter_Options_GraduateWorkingOnMaster;
			} else if (YearOfStudyCode.POST_GRADUATE_PHD_ANY_YEAR.codeString
					.equals(code)) {
				resId = R.string.Filter_Options_GraduateWorkingOnPhD;
			}
			// A code with no matching constant is shown as its raw string so it is not dropped.
			if (resId == null) {
				resultLongStrings.add(code);
			} else {
				resultLongStrings.add(controller.getMainActivity().getString(resId));
			}
		}
		// An empty year list gives null, matching the other builders.
		return resultLongStrings.isEmpty() ? null : CommonUtils
				.joinWithSeparator(resultLongStrings, ", ");
	}
}
