/*
 * Static conversions from square metres and metres to other units, each a single multiplication or
 * division by a fixed factor.
 */
package unnamed;

public class UnitConverter {

    public static double sqMetersToSqYards(double sqMeters){
        // Factors with an f suffix are float literals widened to double, so they carry float
        // precision; sqMetersToSqMiles uses a double literal instead.
        return sqMeters * 1.1960f;
    }

    public static double sqMetersToSqKilometers(double sqMeters){
        return sqMeters / 1000000.0f;
    }

    public static double sqMetersToSqFeet(double sqMeters){
        return sqMeters * 10.7640f;
    }

    public static double sqMetersToHectares(double sqMeters){
        // For example, 25000 square metres gives 2.5 hectares.
        return sqMeters / 10000.0f;
    }

    public static double sqMetersToAcres(double sqMeters){
        return sqMeters * .000247110f;
    }

    public static double sqMetersToSqMiles(double sqMeters){
        return sqMeters * 3.86102159e-7;
    }

    public static double metersToKilometers(double meters){
        return meters / 1000.0f;
    }

    public static double metersToFeet(double meters){
        return meters * 3.2808f;
    }

    public static double metersToYards(double meters){
        return meters * 1.0936f;
    }

    public static double metersToMiles(double meters) {
        return meters * .00062137f;
    }
}
