/*
 * Jackson JSON converter for Spring whose mapper writes dates as text, ISO-8601 by default,
 * instead of numeric timestamps.
 */
package jeremy.tools.utils.http;

import com.fasterxml.jackson.databind.SerializationFeature;

import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;

public class JsonMessageConverter extends MappingJackson2HttpMessageConverter {
	public JsonMessageConverter() {
		getObjectMapper().configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);
	}		
}
