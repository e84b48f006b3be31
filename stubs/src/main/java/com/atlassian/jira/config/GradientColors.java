// Stand-in for JIRA's GradientColors: n background colors graded from dark to light blue, one per report level.
package com.atlassian.jira.config;

import java.util.ArrayList;
import java.util.List;

public class GradientColors {
	private static final int[] FROM = { 0x3c, 0x78, 0xb5 }, TO = { 0xf0, 0xf4, 0xfa };

	public static List getGradientsColors(int _count) {
		List colors = new ArrayList();
		for (int i = 0; i < _count; i++) {
			StringBuilder color = new StringBuilder("#");
			for (int c = 0; c < 3; c++) {
				int value = _count == 1 ? FROM[c] : FROM[c] + (TO[c] - FROM[c]) * i / (_count - 1);
				color.append(String.format("%02x", value));
			}
			colors.add(color.toString());
		}
		return colors;
	}
}
