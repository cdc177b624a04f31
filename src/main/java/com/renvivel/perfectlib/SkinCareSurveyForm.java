/*
 * Builds a localized view of a survey page for the SurveyForm interface. The constructor
 * normalizes the requested language code, then resolves page text, each element's text and each
 * option's text through one lookup: the requested language first, else the page's default
 * language, throwing if neither exists. Questions and options are built once in the constructor,
 * so lookup failures surface there and the getters only read stored objects. Each text getter
 * passes its stored string through Nulls.toEmpty.
 */
package com.renvivel.perfectlib;

import com.renvivel.common.java7.Objects;
import com.renvivel.perfectlib.ymk.utility.Nulls;
import com.renvivel.thirdparty.com.google.gson.JsonElement;
import com.renvivel.thirdparty.com.google.gson.JsonNull;
import com.renvivel.thirdparty.io.reactivex.Observable;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class SkinCareSurveyForm implements SurveyForm {
    final Page page;
    private final Page.Lang lang;
    private final List<Question> questions;

    /**
     * The page's defLang is the fallback at every level, including elements and options, and a
     * null defLang throws before any lookup.
     */
    SkinCareSurveyForm(final Page page, final String selectedLangCode) {
        this.page = Objects.requireNonNull(page);
        // A requested "en_US" is looked up as "en-US", so map keys only match in hyphen form; a
        // key stored with an underscore is never found.
        final String langCode = Objects.requireNonNull(selectedLangCode, "languageCode can't be null").replace('_', '-');
        final String defaultLangCode = Objects.requireNonNull(page.defLang, "default language code can't be null");
        this.lang = getLangOrDefault(page.langs, langCode, defaultLangCode);
        // blockingGet runs the mapping on the calling thread and returns the questions in page
        // element order.
        this.questions = Observable.fromIterable(page.elements)
                .map(element -> new Question(element, langCode, defaultLangCode))
                .toList().blockingGet();

    }

    /**
     * A missing key and a key mapped to null both fall back to the default. If the default is also
     * absent, this throws a NullPointerException whose message names the default code and the map.
     * The type parameter lets the same lookup serve the page, element and option Lang maps.
     */
    private static <V> V getLangOrDefault(final Map<String, V> map, final String langCode, final String defaultLangCode) {
        final V langMap = map.get(langCode);
        if (langMap != null) {
            return langMap;
        } else {
            return Objects.requireNonNull(map.get(defaultLangCode), "can not get default language '" + defaultLangCode + "' from " + map);
        }
    }

    @Override
    public String getTitle() {
        return Nulls.toEmpty(lang.title);
    }

    @Override
    public String getPreviousButtonText() {
        return Nulls.toEmpty(lang.prevBtn);
    }

    @Override
    public String getNextButtonText() {
        return Nulls.toEmpty(lang.nextBtn);
    }

    @Override
    public String getDoneButtonText() {
        return Nulls.toEmpty(lang.doneBtn);
    }

    @Override
    public String getQuestionText() {
        return Nulls.toEmpty(lang.question);
    }

    @Override
    public List<Question> getQuestions() {
        return questions;
    }

    @SuppressWarnings({"WeakerAccess", "NullableProblems"})
    public static final class Question {
        private final Page.Element element;
        private final Page.Element.Lang lang;
        private final List<Option> options;

        Question(final Page.Element element, final String langCode, final String defaultLangCode) {
            this.element = element;
            // Each question resolves its language on its own, so one question can show the
            // requested language while another falls back to the default.
            this.lang = getLangOrDefault(element.langs, langCode, defaultLangCode);
            this.options = Observable.fromIterable(element.options)
                    .map(option -> new Option(option, langCode, defaultLangCode))
                    .toList().blockingGet();
        }

        public SurveyQuestionType getType() {
            // The type string is decoded again on each call rather than stored.
            return SurveyQuestionType.fromType(element.type);
        }

        public String getTitle() {
            return Nulls.toEmpty(lang.title);
        }

        public String getDescription() {
            return Nulls.toEmpty(lang.description);
        }

        public boolean isRequired() {
            return element.isRequired;
        }

        public List<Option> getOptions() {
            return options;
        }
    }

    @SuppressWarnings({"WeakerAccess", "unused"})
    public static final class Option {
        private final String id;

        private final Page.Element.Option.Lang lang;

        Option(Page.Element.Option option, String langCode, String defaultLangCode) {
            // The numeric id becomes its decimal string, so the default id -1 reads as "-1".
            this.id = Long.toString(option.id);
            this.lang = getLangOrDefault(option.langs, langCode, defaultLangCode);
        }

        public String getId() {
            return Nulls.toEmpty(id);
        }

        public String getTitle() {
            return Nulls.toEmpty(lang.title);
        }
    }

    /**
     * The no-argument constructors set every field to an empty string, empty collection, zero or
     * -1 id, or JsonNull. A page built by this constructor alone makes SkinCareSurveyForm throw,
     * since its empty langs map holds no entry for the default language "".
     */
    static final class Page {
        final long surveyId;
        final String title;
        final List<String> allLangs;

        final String defLang;
        final String description;

        /**
         * key is language code
         */
        final Map<String, Lang> langs;
        final JsonElement setting;
        final List<Element> elements;
        final JsonElement fontMapping;

        Page() {
            this.surveyId = 0;
            this.title = "";
            this.allLangs = Collections.emptyList();
            this.defLang = "";
            this.description = "";
            this.langs = Collections.emptyMap();
            this.setting = JsonNull.INSTANCE;
            this.elements = Collections.emptyList();
            this.fontMapping = JsonNull.INSTANCE;
        }

        static final class Lang {
            final String title;
            final String prevBtn;
            final String nextBtn;
            final String doneBtn;
            final String question;

            Lang() {
                this.title = "";
                this.prevBtn = "";
                this.nextBtn = "";
                this.doneBtn = "";
                this.question = "";
            }
        }

        static final class Element {
            final long id;
            final String type;
            final String title;

            /**
             * key is language code
             */
            final Map<String, Lang> langs;
            final boolean isRequired;
            final JsonElement minOptions;
            final JsonElement maxOptions;
            final List<Option> options;

            Element() {
                // -1 marks an element whose id was never set, matching the option default.
                this.id = -1;
                this.type = "";
                this.title = "";
                this.langs = Collections.emptyMap();
                this.isRequired = false;
                this.minOptions = JsonNull.INSTANCE;
                this.maxOptions = JsonNull.INSTANCE;
                this.options = Collections.emptyList();
            }

            /**
             * Holds the per-language text read by Question.getTitle and getDescription.
             */
            static final class Lang {
                final String title;
                final String description;

                Lang() {
                    this.title = "";
                    this.description = "";
                }
            }

            static final class Option {
                final long id;
                final String title;
                /**
                 * key is language code
                 */
                final Map<String, Lang> langs;
                final boolean isFreeText;

                Option() {
                    this.id = -1;
                    this.title = "";
                    this.langs = Collections.emptyMap();
                    this.isFreeText = false;
                }

                /**
                 * Holds the per-language option title read by Option.getTitle.
                 */
                static final class Lang {
                    final String title;

                    Lang() {
                        this.title = "";
                    }
                }
            }
        }
    }
}
