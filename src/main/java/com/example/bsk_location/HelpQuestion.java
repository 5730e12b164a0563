/*
 * Holds one help entry as a question string paired with its answer string, each set and read
 * through plain accessors.
 */
package com.example.bsk_location;

/**
 * 帮助问题：一个问题和它的回答
 */
public class HelpQuestion {
	private String question;
	private String answer;

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}
}
