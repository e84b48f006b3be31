/*
 * A workflow post-function that reads the issue and a list of worklog ids from the transition's
 * transient variables and hands both to the timesheet service's setToValidateToReview. The service
 * is resolved once in the constructor and reused by every execute call on that instance. A
 * TimesheetException from the service is logged and rethrown as WorkflowException.
 */
package com.bravavex.timesheet.workflow.function;

import com.atlassian.jira.ComponentManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueImpl;
import com.bravavex.timesheet.TimesheetException;
import com.bravavex.timesheet.service.DefaultTimesheetService;
import com.opensymphony.module.propertyset.PropertySet;
import com.opensymphony.workflow.FunctionProvider;
import com.opensymphony.workflow.WorkflowException;
import com.opensymphony.workflow.loader.DescriptorFactory;
import com.opensymphony.workflow.loader.FunctionDescriptor;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 
 * This class <code>RequestWorklogsReviewFunction</code>
 * 
 * 
 */
public class RequestWorklogsReviewFunction implements FunctionProvider {
  private static final String FQCN = RequestWorklogsReviewFunction.class.getName();
  private static final Logger log = Logger.getLogger(FQCN);

  protected final DefaultTimesheetService timesheetService;

  public RequestWorklogsReviewFunction() {
    // The cast assumes the component registered for DefaultTimesheetService is that concrete
    // class.
    timesheetService = (DefaultTimesheetService) ComponentManager.getComponentInstanceOfType(DefaultTimesheetService.class);
  }

  /* (non-Javadoc)
   * @see com.opensymphony.workflow.FunctionProvider#execute(java.util.Map, java.util.Map, com.opensymphony.module.propertyset.PropertySet)
   */
  @SuppressWarnings("unchecked")
  public void execute(final Map transientVars, final Map args, final PropertySet ps) throws WorkflowException {
    try {
      // The value is cast to IssueImpl, so any other Issue implementation fails with
      // ClassCastException before the service is reached.
      Issue issue = (IssueImpl) transientVars.get("issue");
      // An unchecked cast: element types are not checked here, and a missing "worklogIds" key
      // yields null.
      List<Long> worklogIds = (List<Long>) transientVars.get("worklogIds");
      timesheetService.setToValidateToReview(issue, worklogIds);
    } catch (TimesheetException e) {
      log.error("SubmitTimesheetFunction failed ...", e);
      // Rethrowing keeps the failure visible to the workflow engine instead of letting the
      // transition continue silently.
      throw new WorkflowException(e);
    }
  }

  /**
   * Builds a "class"-type descriptor whose "class.name" argument names this class; fieldName,
   * fieldValue and fieldType are ignored.
   */
  public static FunctionDescriptor makeDescriptor(final String fieldName, final String fieldValue, final String fieldType) {
    DescriptorFactory factory = DescriptorFactory.getFactory();
    FunctionDescriptor result = factory.createFunctionDescriptor();
    result.setType("class");
    result.getArgs().put("class.name", RequestWorklogsReviewFunction.class.getName());
    return result;
  }
}
