/*
 * Holds an integer point for SVG path text, either given directly or rounded from a TimedPoint.
 * Equality and hashing compare the x and y values, so equal coordinates match as keys. The text
 * form is "x,y".
 */
package com.eltator.ui.imageedit.secondop.signature;

public class SvgPoint {
	public final Integer x;
	public final Integer y;

	public SvgPoint(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public SvgPoint(TimedPoint timedPoint) {
		this.x = Math.round(timedPoint.x);
		this.y = Math.round(timedPoint.y);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		SvgPoint svgPoint = (SvgPoint) o;

		if (!x.equals(svgPoint.x)) return false;
		return y.equals(svgPoint.y);
	}

	@Override
	public int hashCode() {
		int result = x.hashCode();
		result = 31 * result + y.hashCode();
		return result;
	}

	public String toAbsoluteCoordinates() {
		return (x + "," + y);
	}

	/**
	 * Subtracts the starting point before formatting; for example, (15,20) relative to (10,5)
	 * gives "5,15".
	 */
	public String toRelativeCoordinates(SvgPoint svgStartingPoint) {
		SvgPoint relativePoint = new SvgPoint(
			x - svgStartingPoint.x,
			y - svgStartingPoint.y
		);
		return relativePoint.toString();
	}

	@Override
	public String toString() {
		return toAbsoluteCoordinates();
	}

}
