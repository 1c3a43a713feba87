/*
 * A checked exception that carries only a message string.
 */
package luki.base;

/** 访问服务器失败时抛出的异常 */
public class AppException extends Exception {

	private static final long serialVersionUID = 1L;

	public AppException(String message) {
		super(message);
	}
}
