/*
 * ArrayList subclass that adds only a serialVersionUID.
 */
package tsou.lib.common;

import java.util.ArrayList;

/** 异步结果的数据列表 */
public class XArrayList<E> extends ArrayList<E> {

	private static final long serialVersionUID = 1L;
}
