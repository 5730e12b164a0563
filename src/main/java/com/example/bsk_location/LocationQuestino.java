/*
 * Supplies a fixed set of five help questions, each with its answer, for the help screen's
 * expandable list.
 */
package com.example.bsk_location;

import java.util.ArrayList;
import java.util.List;

public class LocationQuestino {
	// 定位精灵帮助问题
	HelpQuestion question ;
	/**
	 * Returns a new list on each call. The question field is reassigned to a fresh object before
	 * each add, so the five entries are distinct objects.
	 */
	public List<HelpQuestion> GetLocationHelpQuestion() {
		List<HelpQuestion> questions = new ArrayList<HelpQuestion>();
		question = new HelpQuestion();
		question.setQuestion("1、定位精灵的主要功能？");
		question.setAnswer("      答:定位精灵主要实现通过手机号定位以及查看当前位置周边的医院、诊所、药店等健康机构。");
		questions.add(question);

		question = new HelpQuestion();
		question.setQuestion("2、设亲情号的作用？");
		question.setAnswer("        答:如果同意别人定位您，就请添加对方为亲情号，否则对方无法定位您。");
		questions.add(question);

		question = new HelpQuestion();
		question.setQuestion("3、精准定位的作用？");
		question.setAnswer("        答:在精准定位里面，输入想要定位的手机号，如果对方已经添加您为亲情号，并且同样安装了示例定位精灵软件，则能实现定位对方，否则无法实现。");
		questions.add(question);

		question = new HelpQuestion();
		question.setQuestion("4、附近医院、诊所、药店和体检中心？");
		question.setAnswer("        答:以您当前位置为中心，搜索周围地区，也可以点击右上角地图按钮，讲搜索结果在地图上显示。");
		questions.add(question);

		question = new HelpQuestion();
		question.setQuestion("5、其他区域的作用？");
		question.setAnswer("        答:如果您想要搜索的内容在周边没有，可以选择其他区域，输入城市名称直接进行搜索。");
		questions.add(question);
		return questions;
	}

}
