// Stand-in for the JIRA-side extension's XsrfTokenHelper: one random XSRF token per HTTP session.
package com.atlassian.minyaa;

import java.util.UUID;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpServletRequest;

public class XsrfTokenHelper {
	public static final String TOKEN_ATTRIBUTE = "atlassian.xsrf.token";

	public static String generateToken(HttpServletRequest _request) {
		HttpSession session = _request.getSession(true);
		String token = (String) session.getAttribute(TOKEN_ATTRIBUTE);
		if (token == null) {
			token = UUID.randomUUID().toString().replace("-", "");
			session.setAttribute(TOKEN_ATTRIBUTE, token);
		}
		return token;
	}
}
