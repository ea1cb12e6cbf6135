package com.fenvevia.security.action;

import com.fenvevia.acegiext.domain.DomainObject;
import com.fenvevia.security.vo.MapUserVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.struts2.StrutsSpringJUnit4TestCase;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * Calls the jobs through struts.xml and the Spring configuration, signed in
 * as a company of the test's own.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = "classpath:applicationContext.xml")
public abstract class JobTestCase extends StrutsSpringJUnit4TestCase<Object> {
	@Rule
	public TestName test = new TestName();

	// a job's failure reaches the test as a ServletException
	@Override
	protected void initDispatcherParams() {
		dispatcherInitParams = new HashMap<String, String>();
		dispatcherInitParams.put("struts.handle.exception", "false");
	}

	@Before
	public void signIn() {
		System.setProperty("security.companyId", company());
		System.clearProperty("security.systemRoleAdmin");
	}

	protected String company() {
		return getClass().getSimpleName() + "." + test.getMethodName();
	}

	protected void signInAsAdministratorOf(String systemId) {
		System.setProperty("security.systemRoleAdmin", "true");
		request.getSession().setAttribute("systemId", systemId);
	}

	// calls a job as a new request of the same session: its output
	protected String call(String job, String... parameters) throws Exception {
		MockHttpSession session = (MockHttpSession) request.getSession();
		request = new MockHttpServletRequest();
		request.setSession(session);
		response = new MockHttpServletResponse();
		for (int i = 0; i < parameters.length; i += 2) {
			request.addParameter(parameters[i], parameters[i + 1]);
		}
		return executeAction("/views/security/" + job + ".action").trim();
	}

	protected List<String> names(String attribute) {
		List<String> names = new ArrayList<String>();
		for (Object record : (List) request.getAttribute(attribute)) {
			names.add(((DomainObject) record).getName());
		}
		return names;
	}

	// whether each user that the job lists is checked
	protected List<Boolean> checkedUsers() {
		List<Boolean> checked = new ArrayList<Boolean>();
		for (Object user : (List) request.getAttribute("allUsers")) {
			checked.add(((MapUserVo) user).getIsMappedInRole());
		}
		return checked;
	}

	// the id of the record of that name that the list job puts into attribute
	protected String id(String listJob, String attribute, String name)
			throws Exception {
		call(listJob);
		for (Object record : (List) request.getAttribute(attribute)) {
			if (name.equals(((DomainObject) record).getName())) {
				return ((DomainObject) record).getId().toString();
			}
		}
		throw new AssertionError(name + " is not listed");
	}
}
