/*
 * Image list entry with no fields beyond ContentBean; TypeConstant maps the "image" type to it.
 */
package tsou.lib.bean;

/** 图片列表条目 */
public class ImageListBean extends ContentBean {

	private static final long serialVersionUID = 1L;
}
