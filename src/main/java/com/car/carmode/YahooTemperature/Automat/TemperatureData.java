/*
 * Stores a Fahrenheit temperature together with a units value, and converts the temperature to
 * Celsius.
 */
package com.car.carmode.YahooTemperature.Automat;

public class TemperatureData {
    private int temperatureInFahrenheit;
    private int temperatureUnits;

    public int getTemperatureInFahrenheit() {
        return temperatureInFahrenheit;
    }

    public void setTemperatureInFahrenheit(int temperatureInFahrenheit) {
        this.temperatureInFahrenheit = temperatureInFahrenheit;
    }

    public int getTemperatureUnits() {
        return temperatureUnits;
    }

    public void setTemperatureUnits(int temperatureUnits) {
        this.temperatureUnits = temperatureUnits;
    }

    /**
     * Computes (F + 40) / 18 * 10 - 40, and the int cast truncates toward zero. For example, 50
     * gives 90 / 18 * 10 - 40 = 10, and 30 gives -1.11, which becomes -1.
     */
    public int getTemperatureInDegrees(){
        return (int)(Math
                .round(temperatureInFahrenheit + 40.0) / 18.0 * 10.0 - 40.0);

    }
}
