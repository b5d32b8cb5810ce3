/*
 * Exposes an arrow's travelled distance to the marksman damage bonus.
 */
package brasalor.rune;

public interface MarksmanDistanceAccess {
    double brasaLor$travelDistance();
}
