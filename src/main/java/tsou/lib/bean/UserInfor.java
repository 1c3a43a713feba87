/*
 * Mutable registration form holding name, email, password, repeated password and phone as strings.
 * It does no validation itself, so checks such as matching the two passwords fall to the caller.
 */
package tsou.lib.bean;

/** 注册表单 */
public class UserInfor {

	private String name;
	private String email;
	private String pw;
	private String pwAgain;
	private String phone;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPw() {
		return pw;
	}

	public void setPw(String pw) {
		this.pw = pw;
	}

	public String getPwAgain() {
		return pwAgain;
	}

	public void setPwAgain(String pwAgain) {
		this.pwAgain = pwAgain;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
