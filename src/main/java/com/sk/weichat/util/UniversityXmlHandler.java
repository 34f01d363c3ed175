/*
 * SAX handler that builds one UniversityCode for each element with a universityName attribute,
 * whatever the element's tag name or nesting. The list grows across parses and is returned live,
 * so each parse needs a fresh handler unless results are meant to accumulate.
 */
package com.sk.weichat.util;

import com.sk.weichat.bean.UniversityCode;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;

/**
 * Reads assets/university.xml: every element carrying a universityName attribute is one
 * university, with the attributes fullValue, universityName, universityValue, areaName and
 * areaValue.
 */
public class UniversityXmlHandler extends DefaultHandler {
    private final ArrayList<UniversityCode> universities = new ArrayList<>();

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        String name = attributes.getValue("universityName");
        if (name == null) {
            return;
        }
        UniversityCode code = new UniversityCode();
        code.setUniversityName(name);
        // Missing attributes are stored as null; only universityName is required.
        code.setFullValue(attributes.getValue("fullValue"));
        code.setUniversityValue(attributes.getValue("universityValue"));
        code.setAreaName(attributes.getValue("areaName"));
        code.setAreaValue(attributes.getValue("areaValue"));
        universities.add(code);
    }

    public ArrayList<UniversityCode> getUniversities() {
        return universities;
    }
}
