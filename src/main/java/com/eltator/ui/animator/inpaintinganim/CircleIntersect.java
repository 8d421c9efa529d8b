/*
 * Finds the points where two circles cross. It subtracts one circle equation from the other to get
 * the straight line through both crossing points, then substitutes that line into the first circle
 * and solves the resulting quadratic. The circles come either as six doubles or as two Circle
 * values. intersect() returns the pair as PointF, with both entries equal when the circles touch,
 * or null when the centers coincide or the circles do not meet.
 */
package com.eltator.ui.animator.inpaintinganim;

import android.graphics.PointF;

public class CircleIntersect {
    private double x1,y1,r1;
    private double x2,y2,r2;

    public CircleIntersect(double x1, double y1, double r1, double x2, double y2, double r2){
        this.x1 = x1;
        this.y1 = y1;
        this.r1 = r1;

        this.x2 = x2;
        this.y2 = y2;
        this.r2 = r2;

    }

    public CircleIntersect(Circle circle1, Circle circle2){

        this.x1 = circle1.getX();
        this.y1 = circle1.getY();

        this.x2 = circle2.getX();
        this.y2 = circle2.getY();

        this.r1 = circle1.getR();
        this.r2 = circle2.getR();

    }

    public PointF[] intersect(){

        double x,k,b,denominator,c;

        double x11,y11,x12,y12;

        // The general branch divides by y1 - y2, so circles at equal heights take this separate
        // path, where the crossing line is vertical.
        if(y1==y2){
            if(x1==x2){
                System.out.println("无解");
                return null;
            }
            else {

                // both intersections lie on the vertical line x = const
                x = (x1*x1-x2*x2+y1*y1-y2*y2+r2*r2-r1*r1)/(2*(x1-x2));

                // Substituting x into the first circle gives y^2 + c*y + (y1^2 + (x-x1)^2 - r1^2)
                // = 0; for (0,0,5) and (8,0,5): x = -64/-16 = 4, c = 0, denominator = 36, giving
                // (4,3) and (4,-3).
                c=-2*y1;

                denominator =  c*c-4*(y1*y1+(x-x1)*(x-x1)-r1*r1);

                if(denominator > 0){

                    x11 = x12 = x;

                    y11 = (-c+Math.sqrt(denominator))/2;
                    y12 = (-c-Math.sqrt(denominator))/2;
                }
                else if (denominator == 0){
                    x11 = x12 =  x;

                    y11=-c/2;
                    y12=y11;

                }
                else{
                    System.err.println("两个圆不相交");
                    return null;
                }



            }

        }
        else {
            // both intersections lie on the line y = b - k * x
            k = (x1-x2)/(y1-y2);
            // For (0,0,5) and (0,8,5): k = 0, b = -64/-16 = 4.
            b = (x1*x1-x2*x2+y1*y1-y2*y2+r2*r2-r1*r1)/(2*(y1-y2));

            c=-2*((b-y1)*k+x1);

            // Discriminant of (1+k^2)x^2 + c*x + (x1^2 + (b-y1)^2 - r1^2) = 0, obtained by putting
            // y = b - k*x into the first circle; the example above gives 36, so x = ±3 at y = 4.
            denominator = c*c-4*(1 + k*k)*(x1*x1+(b-y1)*(b-y1)-r1*r1);

            if(denominator>0){

                x11 = (-c + Math.sqrt(denominator))/(2*(1 + k*k));
                x12 = (-c - Math.sqrt(denominator))/(2*(1 + k*k));

                y11 = b - k*x11;
                y12 = b - k*x12;

            }
            else if (denominator == 0){
                x11 = -c/(2*(1 + k*k));
                x12 = x11;

                y11 = b - k*x11;
                y12 = y11;

            }
            else{
                System.err.println("两个圆不相交");
                return null;
            }

        }

        // Coordinates are narrowed to float for PointF, losing precision beyond float range.
        PointF p1 = new PointF((float) x11,(float) y11);
        PointF p2 = new PointF((float) x12,(float) y12);

        PointF intersect[] = {p1,p2};

        return intersect;
    }

    public static class Circle{
        private double x,y,r;
        public Circle(double x, double y, double r) {
            this.x = x;
            this.y = y;
            this.r = r;
        }

        public double getR() {
            return r;
        }

        public double getX() {
            return x;
        }

        public double getY() {
            return y;
        }
    }
}
