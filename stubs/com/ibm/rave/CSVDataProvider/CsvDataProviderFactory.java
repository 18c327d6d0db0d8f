// Stand-in for the CSV data provider: a data set {"provider": "csv", "path": file} gets its rows
// from the CSV file (a header line, then one line a row), found in the spec resource folder.
package com.ibm.rave.CSVDataProvider;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.vis.engine.internal.data.DataProviders;
import com.ibm.vis.engine.internal.nativeImpl.SpecUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class CsvDataProviderFactory {

	/** Registers the provider under the name "csv". */
	public static void register() {
		DataProviders.register("csv", CsvDataProviderFactory::rows);
	}

	/** Each declared field takes the column whose header is its id (else its label). A field with
	 *  "categories" gets the index of the cell's category, new categories being added to it; other
	 *  fields get the cell as a number. Empty or unreadable cells are null. */
	@SuppressWarnings("unchecked")
	static JSONArray rows(JSONObject dataSet) throws Exception {
		String path = String.valueOf(dataSet.get("path"));
		File file = new File(path);
		if (!file.isAbsolute() && !SpecUtil.getResourcePath().isEmpty())
			file = new File(SpecUtil.getResourcePath(), path);
		List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
		if (lines.isEmpty())
			throw new IllegalArgumentException(path + " has no header line");
		List<String> header = cells(lines.get(0));
		JSONArray fields = dataSet.get("fields") instanceof JSONArray ? (JSONArray) dataSet.get("fields") : new JSONArray();
		int[] columns = new int[fields.size()];
		for (int f = 0; f < fields.size(); f++) {
			JSONObject field = (JSONObject) fields.get(f);
			columns[f] = header.indexOf(String.valueOf(field.get("id")));
			if (columns[f] < 0)
				columns[f] = header.indexOf(String.valueOf(field.get("label")));
			if (columns[f] < 0)
				throw new IllegalArgumentException(path + " has no column " + field.get("id"));
		}
		JSONArray rows = new JSONArray();
		for (String line : lines.subList(1, lines.size())) {
			if (line.trim().isEmpty())
				continue;
			List<String> cells = cells(line);
			JSONArray row = new JSONArray();
			for (int f = 0; f < fields.size(); f++) {
				JSONObject field = (JSONObject) fields.get(f);
				String cell = columns[f] < cells.size() ? cells.get(columns[f]).trim() : "";
				if (cell.isEmpty()) {
					row.add(null);
				} else if (field.get("categories") instanceof JSONArray) {
					JSONArray categories = (JSONArray) field.get("categories");
					if (!categories.contains(cell))
						categories.add(cell);
					row.add(Long.valueOf(categories.indexOf(cell)));
				} else {
					try {
						row.add(Double.valueOf(cell));
					} catch (NumberFormatException e) {
						row.add(null);
					}
				}
			}
			rows.add(row);
		}
		return rows;
	}

	/** The cells of a line: commas separate them, double quotes enclose cells holding commas, and
	 *  two double quotes inside stand for one. */
	private static List<String> cells(String line) {
		List<String> cells = new ArrayList<String>();
		StringBuilder cell = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			if (c == '"' && quoted && i + 1 < line.length() && line.charAt(i + 1) == '"') {
				cell.append('"');
				i++;
			} else if (c == '"') {
				quoted = !quoted;
			} else if (c == ',' && !quoted) {
				cells.add(cell.toString());
				cell.setLength(0);
			} else {
				cell.append(c);
			}
		}
		cells.add(cell.toString());
		return cells;
	}
}
