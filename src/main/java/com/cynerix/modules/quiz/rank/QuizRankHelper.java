/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.cynerix.modules.quiz.rank;

public class QuizRankHelper {
}
