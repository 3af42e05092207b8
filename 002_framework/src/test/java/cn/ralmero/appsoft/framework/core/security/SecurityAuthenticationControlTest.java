/*
 * Tests the authentication ticket of SecurityAuthenticationControl. A user written by
 * genAuthTicket reads back field by field, a ticket in the older format without the user type
 * still reads, and empty or altered tickets are refused. configure sets the cookie name and the
 * key once before all tests; the fixed ticket below only reads under this exact key.
 */
package cn.ralmero.appsoft.framework.core.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.ralmero.appsoft.framework.core.security.crypto.Base64;

import org.junit.BeforeClass;
import org.junit.Test;

public class SecurityAuthenticationControlTest {

	@BeforeClass
	public static void configure() {
		SecurityAuthentication config = new SecurityAuthentication();
		config.setAuthKey("AUTH");
		config.setKey("a test key of the ticket");
		config.init();
	}

	@Test
	public void ticketRoundTrip() throws Exception {
		User user = new User("u1", "张三");
		user.setAccount("zhangsan");
		user.setType(UserType.Dealer);
		User read = SecurityAuthenticationControl.getAuthUser(SecurityAuthenticationControl.genAuthTicket(user));
		assertEquals("u1", read.getId());
		assertEquals("张三", read.getName());
		assertEquals("zhangsan", read.getAccount());
		assertEquals(UserType.Dealer, read.getType());
	}

	@Test
	public void aTicketIssuedBeforeTheUserTypeStillReads() throws Exception {
		// Issued with this test's key for u1/张三/zhangsan, staffer type t1, in the format without the user type.
		User read = SecurityAuthenticationControl.getAuthUser("gBDawUxaT+PwjgXQkXmzYmDq77qaQvHTJpZriIRqKg1u1FVr1hGwKR3wkOB7lCTwhglVYEqk1f23Ioe1EkKKm/pntCfN7ZDmb0QlSSvnGwR8OWHfQAN3++c9xqTGeCDgJ2D8e0mVjBE=");
		assertEquals("张三", read.getName());
		assertEquals("t1", read.getStafferTypeId());
		// The older format carries no user type, so getType stays null.
		assertNull(read.getType());
	}

	@Test(expected = AuthenticationException.class)
	public void emptyTicketIsRefused() throws Exception {
		// An empty ticket is refused with AuthenticationException specifically.
		SecurityAuthenticationControl.getAuthUser("");
	}

	@Test(expected = Exception.class)
	public void tamperedTicketIsRefused() throws Exception {
		byte[] ticket = Base64.decode(SecurityAuthenticationControl.genAuthTicket(new User("u1", "a")));
		// Flipping bits in one middle byte of the decoded ticket must make reading fail with some
		// exception.
		ticket[ticket.length / 2] ^= 0x55;
		SecurityAuthenticationControl.getAuthUser(Base64.encode(ticket));
	}
}
