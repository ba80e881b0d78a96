/*
 * Registers a user through the proxy at the URL given as the first argument, reads it back by the
 * id the proxy assigned, prints it as JSON, and then sends one text message through the same
 * proxy.
 */
import com.cytalia.common.util.ActResult;
import com.cytalia.factory.outside.service.impl.CommUserServiceImpl;
import com.cytalia.factory.outside.service.impl.SmsServiceImpl;
import com.cytalia.model.CommUser;

import com.alibaba.fastjson.JSON;

public class Example {

	public static void main(String[] args) {
		String baseUrl = args.length > 0 ? args[0] : "http://127.0.0.1:8080/";
		CommUserServiceImpl users = new CommUserServiceImpl(baseUrl);
		CommUser user = new CommUser();
		user.setUserName("example-" + System.currentTimeMillis());
		user.setUserCom("example");
		user.setUserIp("127.0.0.1");
		ActResult<CommUser> registered = users.insert(user);
		System.out.println("registered: " + registered.isSuccess());
		// The id comes from the registered user's data, so this read depends on the insert having
		// succeeded.
		ActResult<CommUser> read = users.getUserById(registered.getData().getUserId());
		System.out.println("read back: " + JSON.toJSONString(read.getData()));
		boolean sent = new SmsServiceImpl(baseUrl).sendSms("13800000000", "example", "hello", "example", false, null);
		System.out.println("sms sent: " + sent);
	}
}
