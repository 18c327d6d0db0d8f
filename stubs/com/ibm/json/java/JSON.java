// Stand-in for the JSON library's JSON class: parses JSON text through Jackson into JSONObject or JSONArray.
package com.ibm.json.java;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collection;
import java.util.Map;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonLocation;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

public class JSON {

	private static final ObjectMapper MAPPER = new ObjectMapper();

	static {
		// Text after the top-level value is an error, not silently dropped.
		MAPPER.enable(DeserializationFeature.FAIL_ON_TRAILING_TOKENS);
		// The caller owns the writer: the generator flushes it on close but does not close it.
		MAPPER.getFactory().disable(JsonGenerator.Feature.AUTO_CLOSE_TARGET);
	}

	/** Parses JSON text whose top level is an object or an array. */
	public static JSONArtifact parse(String text) throws IOException {
		try {
			return toArtifact(MAPPER.readTree(text));
		} catch (JsonProcessingException e) {
			throw located(e);
		}
	}

	public static JSONArtifact parse(Reader reader) throws IOException {
		try {
			return toArtifact(MAPPER.readTree(reader));
		} catch (JsonProcessingException e) {
			throw located(e);
		}
	}

	public static JSONArtifact parse(InputStream in) throws IOException {
		try {
			return toArtifact(MAPPER.readTree(in));
		} catch (JsonProcessingException e) {
			throw located(e);
		}
	}

	/** A syntax error as an IOException whose message ends "line N, column M". */
	private static IOException located(JsonProcessingException e) {
		JsonLocation at = e.getLocation();
		return at == null ? e : new IOException(e.getOriginalMessage() + " at line " + at.getLineNr() + ", column " + at.getColumnNr(), e);
	}

	private static JSONArtifact toArtifact(JsonNode node) throws IOException {
		if (node == null || !node.isContainerNode()) {
			throw new IOException("JSON text must hold an object or an array");
		}
		return (JSONArtifact) convert(node);
	}

	/** Objects become JSONObject, arrays JSONArray, integers Long, other numbers Double. */
	@SuppressWarnings("unchecked")
	private static Object convert(JsonNode node) {
		if (node.isObject()) {
			JSONObject obj = new JSONObject();
			for (Map.Entry<String, JsonNode> field : node.properties()) {
				obj.put(field.getKey(), convert(field.getValue()));
			}
			return obj;
		} else if (node.isArray()) {
			JSONArray arr = new JSONArray();
			for (JsonNode item : node) {
				arr.add(convert(item));
			}
			return arr;
		} else if (node.isIntegralNumber() && node.canConvertToLong()) {
			return node.longValue();
		} else if (node.isNumber()) {
			return node.doubleValue();
		} else if (node.isTextual()) {
			return node.textValue();
		} else if (node.isBoolean()) {
			return node.booleanValue();
		}
		return null;
	}

	static String write(Object value, boolean verbose) throws IOException {
		StringWriter out = new StringWriter();
		write(value, out, verbose);
		return out.toString();
	}

	static void write(Object value, Writer writer, boolean verbose) throws IOException {
		try (JsonGenerator gen = MAPPER.getFactory().createGenerator(writer)) {
			if (verbose) {
				gen.useDefaultPrettyPrinter();
			}
			write(value, gen);
		}
		writer.flush();
	}

	/** Maps and collections nest; NaN and infinities write as null; unknown values as their text. */
	private static void write(Object value, JsonGenerator gen) throws IOException {
		if (value == null) {
			gen.writeNull();
		} else if (value instanceof Map) {
			gen.writeStartObject();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
				gen.writeFieldName(String.valueOf(e.getKey()));
				write(e.getValue(), gen);
			}
			gen.writeEndObject();
		} else if (value instanceof Collection) {
			gen.writeStartArray();
			for (Object item : (Collection<?>) value) {
				write(item, gen);
			}
			gen.writeEndArray();
		} else if (value instanceof Boolean) {
			gen.writeBoolean((Boolean) value);
		} else if (value instanceof Double || value instanceof Float) {
			double d = ((Number) value).doubleValue();
			if (Double.isNaN(d) || Double.isInfinite(d)) {
				gen.writeNull();
			} else if (value instanceof Float) {
				gen.writeNumber((Float) value);
			} else {
				gen.writeNumber(d);
			}
		} else if (value instanceof BigDecimal) {
			gen.writeNumber((BigDecimal) value);
		} else if (value instanceof BigInteger) {
			gen.writeNumber((BigInteger) value);
		} else if (value instanceof Number) {
			gen.writeNumber(((Number) value).longValue());
		} else {
			gen.writeString(value.toString());
		}
	}
}
