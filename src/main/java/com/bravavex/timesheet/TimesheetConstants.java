/*
 * Gathers the names, descriptions and icon paths the timesheet feature relies on: the model code,
 * the technical project with its issue type and approver role, notification events and their mail
 * templates, timesheet statuses in English and French, custom field names, the main workflow,
 * worklog statuses and key names. As interface fields they are all implicitly public, static and
 * final. Some strings are matched by value elsewhere, such as the project key in
 * DefaultTimesheetManager.refreshTimesheets and the custom field names in TimesheetImpl, so
 * changing a value can break those lookups.
 */
package com.bravavex.timesheet;

import com.bravavex.factories.workflows.WorkflowReference;

import java.util.HashMap;

/**
 * TimesheetConstants is gathering the constants used for timesheet management
 */
// $NO-COVERAGE$
public interface TimesheetConstants {


// ------------------------------------------------------------------------------------
//    Cmmunication Model for Timesheet Management

    public static final String TIMESHEET_MODEL_CODE = "TS";
    /**
     * Display name paired with the model code TS above.
     */
    public static final String TIMESHEET_MODEL_NAME = "Timesheet";

// ------------------------------------------------------------------------------------

// ------------------------------------------------------------------------------------
//  TIMESHEET Project definition

    // ---------------------------------------
    // Technical Project for Timesheet

    public static final String TIMESHEET_PROJECT_CATEGORY = "Bravavex Timesheet Projects";
    public static final String TIMESHEET_PROJECT_CATEGORY_DESCR = "Set of Projects for Bravavex Timesheet Management";

    /**
     * Name of the technical timesheet project.
     */
    public static final String TIMESHEET_PROJECT_NAME = "Bravavex Timesheet Project";
    public static final String TIMESHEET_PROJECT_DESCR = "Default Technical Project for Timesheet Management";

    /**
     * refreshTimesheets finds the timesheet project by this key and throws TimesheetException when
     * no project has it; the project name above plays no part in that lookup.
     */
    public static final String TIMESHEET_PROJECT_KEY = "MYAATS";

    // ---------------------------------------
    // Technical Issue for Creating a Timesheet
    public static final String TIMESHEET_ISSUE_TYPE = "Timesheet";
    /**
     * Issue type under which timesheets are created; its value matches TIMESHEET_MODEL_NAME.
     */
    public static final String TIMESHEET_ISSUE_TYPE_DESCR = "Technical Issue for Timesheet Management";
    public static final String TIMESHEET_ISSUE_TYPE_ICON = "/images/icons/genericissue.gif";

    // ---------------------------------------
    // Roles used
    public static final String TIMESHEET_ROLE_APPROVER = "Timesheet Approver";
    /**
     * The approver notification type above is a different string from this role name, using an
     * underscore instead of a space.
     */
    public static final String TIMESHEET_ROLE_APPROVER_DESCR = "User allowed to approve Timesheet";

// ------------------------------------------------------------------------------------

// ------------------------------------------------------------------------------------
//  TIMESHEET Event / Mail / Notification definition

    public static final String NOTIFICATION_TYPE_TIMESHEET_APPROVER = "Timesheet_Approver";

    /**
     * This event name is the same string as TIMESHEET_STATUS_SUBMITTED and as the submitted mail
     * template name.
     */
    public static final String TIMESHEET_EVENT_TIMESHEET_SUBMITTED = "Timesheet Submitted";
    public static final String TIMESHEET_EVENT_TIMESHEET_SUBMITTED_DESCR = "The Timesheet has been submitted by its owner.";

    public static final String TIMESHEET_EVENT_TIMESHEET_NEEDS_REVIEW = "Timesheet needs a review";
    /**
     * Holds the same text as the submitted event description.
     */
    public static final String TIMESHEET_EVENT_TIMESHEET_NEEDS_REVIEW_DESCR = "The Timesheet has been submitted by its owner.";

    public static final String TIMESHEET_EVENT_WORKLOG_REVIEW_NEEDED = "Review needed for a Worklog";
    public static final String TIMESHEET_EVENT_WORKLOG_REVIEW_NEEDED_DESCR = "A Woklog Review has been asked by a Timesheet Approver.";

    public static final String TIMESHEET_EVENT_TIMESHEET_MODIFIED = "Timesheet Modified";
    public static final String TIMESHEET_EVENT_TIMESHEET_MODIFIED_DESCR = "A already submitted Timesheet has been modified by its Timesheet Owner.";

    /**
     * Same string as TIMESHEET_STATUS_VALIDATED and the validated mail template.
     */
    public static final String TIMESHEET_EVENT_TIMESHEET_VALIDATED = "Timesheet Validated";
    public static final String TIMESHEET_EVENT_TIMESHEET_VALIDATED_DESCR = "The Timesheet Validation has been fully validated by Approvers.";

    // Default mail template
	public static final Long TIMESHEET_MAIL_TEMPLATE_DEFAULT = new Long(13L);

	// Associated Email templates to events
	public static final String TIMESHEET_MAIL_TEMPLATE_TIMESHEET_SUBMITTED = "Timesheet Submitted";
	/**
	 * Each template name repeats its event's name exactly, so renaming one side means renaming the
	 * other to keep them equal.
	 */
	public static final String TIMESHEET_MAIL_TEMPLATE_TIMESHEET_NEEDS_REVIEW = "Timesheet needs a review";
	public static final String TIMESHEET_MAIL_TEMPLATE_TIMESHEET_MODIFIED = "Timesheet Modified";
	public static final String TIMESHEET_MAIL_TEMPLATE_TIMESHEET_VALIDATED = "Timesheet Validated";
	public static final String TIMESHEET_MAIL_TEMPLATE_WORKLOG_REVIEW_NEEDED = "Review needed for a Worklog";

// ------------------------------------------------------------------------------------

// ------------------------------------------------------------------------------------
// TIMESHEET Status definition

    public static final String TIMESHEET_STATUS_INITIED = "Timesheet Initiated";
    public static final String TIMESHEET_STATUS_INITIED_DESCR = "User Timesheet is initied (User Worklogs are catched)";
    public static final String TIMESHEET_STATUS_INITIED_ICON = "/images/icons/status_inprogress.gif";

    public static final String TIMESHEET_STATUS_SUBMITTED = "Timesheet Submitted";
    public static final String TIMESHEET_STATUS_SUBMITTED_DESCR = "User Timesheet is ready for Approvation";
    public static final String TIMESHEET_STATUS_SUBMITTED_ICON = "/images/icons/status_visible.gif";

    /**
     * This status reads needs review while the matching event reads needs a review, so the two
     * strings differ and cannot stand in for each other.
     */
    public static final String TIMESHEET_STATUS_TO_REVIEW = "Timesheet needs review";
    public static final String TIMESHEET_STATUS_TO_REVIEW_DESCR = "User Timesheet needs to be reviewed";
    public static final String TIMESHEET_STATUS_TO_REVIEW_ICON = "/images/icons/status_needinfo.gif";

    /**
     * Same string as the validated event and mail template.
     */
    public static final String TIMESHEET_STATUS_VALIDATED = "Timesheet Validated";
    public static final String TIMESHEET_STATUS_VALIDATED_DESCR = "User Timesheet is validated (All Worklogs are validated)";
    public static final String TIMESHEET_STATUS_VALIDATED_ICON = "/images/icons/status_closed.gif";

    // French versions of the status names and descriptions
    public static final String FR_TIMESHEET_STATUS_INITIED = "Feuille de Temps Initi\u00e9e";
    /**
     * The French strings write accented letters as unicode escapes, which keeps the source in
     * ASCII; each constant is the English status constant's name prefixed with FR_, and there are
     * no French icons.
     */
    public static final String FR_TIMESHEET_STATUS_INITIED_DESCR = "Feuille de Temps Initi\u00e9e (Les saisies de temps sont associ\u00e9es)";

    public static final String FR_TIMESHEET_STATUS_SUBMITTED = "Feuille de temps soumise";
    public static final String FR_TIMESHEET_STATUS_SUBMITTED_DESCR = "La feuille de temps de l'utilisateur est pr\u00eate pour la validation";

    public static final String FR_TIMESHEET_STATUS_TO_REVIEW = "Feuille de temps \u00e0 revoir";
    public static final String FR_TIMESHEET_STATUS_TO_REVIEW_DESCR = "La feuille de temps de l'utilisateur requiert une r\u00e9vision";

    public static final String FR_TIMESHEET_STATUS_VALIDATED = "Feuille de temps valid\u00e9e";
    public static final String FR_TIMESHEET_STATUS_VALIDATED_DESCR = "La feuille de temps de l'utilisateur est valid\u00e9e par l'ensemble des approbateurs";

// ------------------------------------------------------------------------------------

// ------------------------------------------------------------------------------------
//  TIMESHEET Custom Field definition

    public static final String TIMESHEET_CF_OWNER = "Timesheet Owner";
    /**
     * TimesheetImpl reads the start date, end date and aggregation criteria from custom fields
     * found by these names; it takes the owner from the issue reporter, not from the owner field
     * named above.
     */
    public static final String TIMESHEET_CF_START_DATE = "Timesheet Start Date";
    public static final String TIMESHEET_CF_END_DATE = "Timesheet End Date";
    public static final String TIMESHEET_CF_AGGREGATION_CRITERIA = "Timesheet Aggregation";

// ------------------------------------------------------------------------------------

    // ----------------------------------------------------
    // Timesheet Main Workflow

    public static final String WF_TIMESHEET = "WF_TIMESHEET";
    /**
     * Built once here; the map below holds a separate instance built from the same arguments.
     */
    public static final WorkflowReference WF_TIMESHEET_REF = new WorkflowReference(WF_TIMESHEET,"com/bravavex/workflows/WF_TIMESHEET.xml", "Workflow for Timesheet Management");

    // The map is filled when it is created
    @SuppressWarnings("serial")
    public static final HashMap workflows = new HashMap() {
        {
            // The initializer block of this anonymous HashMap subclass runs once, when the
            // constants are initialized, and registers the main workflow under WF_TIMESHEET; the
            // field is final but the map itself can still be changed.
            put(WF_TIMESHEET, new WorkflowReference(WF_TIMESHEET,"com/bravavex/workflows/WF_TIMESHEET.xml", "Workflow for Timesheet Management"));
        }
    };

    // ----------------------------------------------------
    // Timesheet Worklog Status

    public static final String TIMESHEET_WKL_STATUS_CREATED = "Created";
    /**
     * Worklog statuses are separate strings from the timesheet statuses, for example Validated
     * versus Timesheet Validated.
     */
    public static final String TIMESHEET_WKL_STATUS_TO_VALIDATE = "To validate";
    public static final String TIMESHEET_WKL_STATUS_TO_REVIEW = "To review";
    public static final String TIMESHEET_WKL_STATUS_VALIDATED = "Validated";

// ================================================

    public static final String TIMESHEET_KEY_PROJECTID = "projectId";
    public static final String TIMESHEET_KEY_TIMESHEET = "timesheet";
    /**
     * The id keys and the plain date keys are distinct names, for example startDateId versus
     * startDate.
     */
    public static final String TIMESHEET_KEY_STARTDATECF_ID = "startDateId";
    public static final String TIMESHEET_KEY_ENDDATECF_ID = "endDateId";
    public static final String TIMESHEET_KEY_STARTDATECF = "startDate";
    public static final String TIMESHEET_KEY_ENDDATECF = "endDate";

    // myTimesheets type
    public static final String TIMESHEET_AS_OWNER = "asOwner";
    /**
     * The two myTimesheets types, one per role a user can view timesheets in.
     */
    public static final String TIMESHEET_AS_APPROVER = "asApprover";

    public static final String WORKLOG_IDS = "worklogIds";
    public static final String WORKLOG_STATUS = "worklogStatus";

// ------------------------------------------------------------------------------------
}
