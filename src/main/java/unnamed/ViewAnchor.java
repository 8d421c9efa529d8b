/*
 * Three view anchors: parent, obstruction and underlying view.
 */
package unnamed;

public enum ViewAnchor {

	PARENT_VIEW,

	OBSTRUCTION_VIEW,

	UNDERLYING_VIEW
}
