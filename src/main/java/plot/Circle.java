package plot;

import java.awt.geom.Point2D;

/**
 * A circle of the circular map: its centre and radius, and the bounding square (x, y, diameter)
 * that Arc2D takes.
 */
public class Circle {
	final double centerX;
	final double centerY;
	final double radius;
	final double x;
	final double y;
	final double diameter;

	public Circle(double centerX, double centerY, double radius) {
		this.centerX = centerX;
		this.centerY = centerY;
		this.radius = radius;
		this.x = centerX - radius;
		this.y = centerY - radius;
		this.diameter = 2.0 * radius;
	}

	/** The point at this angle on the circle (see getXY(double, double)). */
	public Point2D.Double getXY(double angle) {
		return getXY(angle, radius);
	}

	/**
	 * The point at this angle and distance from the centre. The angle is an Arc2D angle plus 90
	 * degrees: 0 is six o'clock, 90 three o'clock and 180 twelve o'clock.
	 */
	public Point2D.Double getXY(double angle, double radius) {
		double radians = Math.toRadians(angle);
		return new Point2D.Double(centerX + radius * Math.sin(radians), centerY + radius * Math.cos(radians));
	}
}
