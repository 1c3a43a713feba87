/*
 * Gson target for the weather JSON shown in the class comment: the weather0 and city objects map
 * to the nested Weather and City classes, and an absent object leaves its getter returning null.
 */
package tsou.lib.bean;

/** 天气, 如 {"weather0":{"temperature":"12~20℃","logo":"w_sunny"},"city":{"city":"南通"}} */
public class WeatherJsonBean {

	private Weather weather0;
	private City city;

	public Weather getWeather0() {
		return weather0;
	}

	public City getCity() {
		return city;
	}

	public static class Weather {
		private String temperature;
		private String logo;

		public String getTemperature() {
			return temperature;
		}

		public String getLogo() {
			return logo;
		}
	}

	public static class City {
		private String city;

		public String getCity() {
			return city;
		}
	}
}
