package com.tech.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Spells Chinese characters in pinyin (lower case, no tones), so names can be searched by the
 * first letters typed on a Latin keyboard. Other characters are kept as they are.
 */
public class CharacterParser
{
	private static CharacterParser m_instance = new CharacterParser();
	private final HanyuPinyinOutputFormat m_format = new HanyuPinyinOutputFormat();

	private CharacterParser()
	{
		m_format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		m_format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		m_format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static CharacterParser getInstance()
	{
		return m_instance;
	}

	/** "仓库1" gives "cangku1"; a character with several readings takes its first. */
	public String getSelling(String chs)
	{
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < chs.length(); i++)
		{
			char c = chs.charAt(i);
			String[] spellings = null;
			try
			{
				spellings = PinyinHelper.toHanyuPinyinStringArray(c, m_format);
			}
			catch (BadHanyuPinyinOutputFormatCombination e)
			{
				e.printStackTrace();
			}
			if (spellings != null && spellings.length > 0)
			{
				buffer.append(spellings[0]);
			}
			else
			{
				buffer.append(c);
			}
		}
		return buffer.toString();
	}
}
