package com.tech.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CharacterParserTest {
	/** MaMyDeviceFragment matches a typed Latin prefix against the spelled (lower-cased) name. */
	@Test
	public void spellsChineseAndKeepsTheRest() {
		CharacterParser parser = CharacterParser.getInstance();
		assertEquals("cangkua1(1001)", parser.getSelling("仓库a1(1001)"));
		assertTrue(parser.getSelling("客厅摄像机".toLowerCase()).startsWith("keting"));
	}
}
